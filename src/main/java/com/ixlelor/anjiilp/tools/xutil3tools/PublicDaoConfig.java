/*
 * A single shared xUtils DaoConfig for the public database, built lazily under double-checked
 * locking on a volatile field. The first call sets the file name, version and transactions,
 * enables write-ahead logging on every open, and drops the region and car tables when an older
 * version is upgraded.
 */
package com.ixlelor.anjiilp.tools.xutil3tools;

import com.ixlelor.anjiilp.models.CarBrandType;
import com.ixlelor.anjiilp.models.CarTypeBean;
import com.ixlelor.anjiilp.models.Regions;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

/**
 * 公共数据库配置
 * */
public class PublicDaoConfig extends DbManager.DaoConfig {

    /**
     * Raising this number makes onUpgrade drop the three tables on any device that still has an
     * older database.
     */
    private static final int DbVersion = 3;
    private static volatile PublicDaoConfig sPublicDaoConfig;

    private PublicDaoConfig() {
    }

    public static PublicDaoConfig getDaoConfig() {
        if (sPublicDaoConfig == null) {
            // The second null check inside the lock stops two threads from each building a config.
            synchronized (PublicDaoConfig.class) {
                if (sPublicDaoConfig == null) {
                    sPublicDaoConfig = new PublicDaoConfig();
                    sPublicDaoConfig.setDbName("chy.0.db")
                            .setDbVersion(DbVersion)
                            .setAllowTransaction(true)
                            .setDbOpenListener(new DbManager.DbOpenListener() {
                                @Override
                                public void onDbOpened(DbManager db) {
                                    // Write-ahead logging is enabled again each time the database
                                    // opens.
                                    db.getDatabase().enableWriteAheadLogging();
                                }
                            })
                            .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                                @Override
                                public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                                    if (oldVersion < DbVersion) {
                                        try {
                                            // The tables are dropped and their rows are not copied
                                            // anywhere.
                                            db.dropTable(Regions.class);
                                            db.dropTable(CarTypeBean.class);
                                            db.dropTable(CarBrandType.class);
                                        } catch (DbException e) {
                                            // A failed drop is only printed, and the upgrade
                                            // continues.
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                }
            }
        }
        return sPublicDaoConfig;
    }
}
