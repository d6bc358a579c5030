package com.ixlelor.anjiilp.complaint;

import com.ixlelor.anjiilp.server.ComplaintHandlers;
import com.ixlelor.anjiilp.server.MockServer;
import com.ixlelor.anjiilp.server.State;

/** The complaint tests' data: complaints as the server keeps them. */
final class ComplaintRig {
    static final long DAY = 24L * 60 * 60 * 1000;

    private ComplaintRig() {
    }

    /** A complaint the member made some days ago, as the server keeps it (with no picture). */
    static ComplaintHandlers.Complaint complaint(MockServer server, State.Member m, String vin, long daysAgo) {
        ComplaintHandlers.Complaint c = new ComplaintHandlers.Complaint();
        c.complainId = server.state.nextId();
        c.memberId = m.memberId;
        c.complainType = "COMPLAIN_TIME";
        c.vins = vin;
        c.textDesc = "车辆晚到两天";
        c.createdAt = System.currentTimeMillis() - daysAgo * DAY;
        server.area(ComplaintHandlers.class).complaints.put(c.complainId, c);
        return c;
    }
}
