/*
 * Concrete update service for this app. It supplies the app-name string, the download URL from
 * MainApplication, the launcher icon, HomeActivity and the status-bar layout and view ids to the
 * download flow in ServiceUpdate, which calls each of these once on its first intent.
 */
package com.ixlelor.anjiilp.service;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.activity.HomeActivity;
import com.ixlelor.anjiilp.activity.MainApplication;

public class ServiceUpdateEsse extends ServiceUpdate {
    @Override
    public String setAppName() {
        return getString(R.string.app_name);
    }

    @Override
    public String setDownloadUrl() {
        return MainApplication.DOWNLOAD_URL;
    }

    @Override
    public int setNotificationViewResId() {
        return R.layout.status_bar_update;
    }

    @Override
    public int setTextViewContentResId() {
        return R.id.tvContent;
    }

    @Override
    public int setProgressBarResId() {
        return R.id.pbUpdate;
    }

    @Override
    public int setTextViewProgressResId() {
        return R.id.tvProgress;
    }

    @Override
    public int setIconResId() {
        return R.drawable.ic_launcher;
    }

    @Override
    public Class<?> setTargetActivityClass() {
        return HomeActivity.class;
    }
}
