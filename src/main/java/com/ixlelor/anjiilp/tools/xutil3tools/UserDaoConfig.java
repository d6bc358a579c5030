package com.ixlelor.anjiilp.tools.xutil3tools;

import org.xutils.DbManager;

/**
 * The logged-in member's own database (addresses, pushed messages), one file per member.
 */
public class UserDaoConfig {
    private static final int DbVersion = 1;
    private static DbManager.DaoConfig sUserDaoConfig;
    private static long sMemberId;

    public static synchronized DbManager.DaoConfig getDaoConfig(long memberId) {
        if (sUserDaoConfig == null || sMemberId != memberId) {
            sMemberId = memberId;
            sUserDaoConfig = new DbManager.DaoConfig()
                    .setDbName("user_" + memberId + ".db")
                    .setDbVersion(DbVersion)
                    .setAllowTransaction(true);
        }
        return sUserDaoConfig;
    }

    /**
     * Forgets the member's config (log-out).
     */
    public static synchronized void clearDaoConfig() {
        sUserDaoConfig = null;
    }
}
