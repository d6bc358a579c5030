package com.ixlelor.anjiilp.models;

/**
 * The newest app version the server offers.
 */
public class AppVersion {
    private int versionCode;
    private String downloadUrl;
    /** 0: the update may be declined; 1: it may not. */
    private int forceUpdate;

    public int getVersionCode() {
        return versionCode;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public int getForceUpdate() {
        return forceUpdate;
    }
}
