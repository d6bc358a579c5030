package com.ixlelor.anjiilp.server;

/** The bill area's paths. */
public class BillHandlers implements MockServer.Area {

    @Override
    public void register(MockServer s) {
    }
}
