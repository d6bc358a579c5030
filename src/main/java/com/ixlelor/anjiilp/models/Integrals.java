package com.ixlelor.anjiilp.models;

import java.util.List;

/**
 * The member's points account: total, status (500520001 normal, 500520002 frozen, 0 not opened) and records.
 */
public class Integrals {
    private long total;
    private long accountStatus;
    private List<IntegralBean> pointsList;

    public long getTotal() {
        return total;
    }

    public long getAccountStatus() {
        return accountStatus;
    }

    public List<IntegralBean> getPointsList() {
        return pointsList;
    }
}
