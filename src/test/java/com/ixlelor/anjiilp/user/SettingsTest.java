/*
 * Exercises SettingsActivity: the push switch, the cache size and clearing it, the update check
 * against the server's offered version, and logging out. Each test opens a fresh screen with
 * open(). It then checks the effect in shared preferences, the push library, the file system, the
 * started service or the passport store.
 */
package com.ixlelor.anjiilp.user;

import android.app.AlertDialog;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.Rig;
import com.ixlelor.anjiilp.activity.HomeActivity;
import com.ixlelor.anjiilp.activity.MainApplication;
import com.ixlelor.anjiilp.activity.passport.SettingsActivity;
import com.ixlelor.anjiilp.server.CoreHandlers;
import com.ixlelor.anjiilp.service.ServiceUpdateEsse;
import com.ixlelor.anjiilp.util.FileUtils;
import com.ixlelor.anjiilpcommon.PhoneHelper;
import com.ixlelor.anjiilpcommon.passport.PassportClientBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends Rig {
    private SettingsActivity open() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    @Test
    public void userTurnsPushOffAndOn() {
        SettingsActivity a = open();
        // Each tap flips the switch. The first writes OFF and stops push, and the second writes ON
        // and resumes it.
        tap(a.findViewById(R.id.cb_isPush));
        assertEquals("OFF", PhoneHelper.getString(a, PhoneHelper.defaultFileName, "ISPUSHKEY"));
        assertTrue(JPushInterface.isPushStopped(a));
        tap(a.findViewById(R.id.cb_isPush));
        assertEquals("ON", PhoneHelper.getString(a, PhoneHelper.defaultFileName, "ISPUSHKEY"));
        assertFalse(JPushInterface.isPushStopped(a));
    }

    @Test
    public void userClearsCache() throws Exception {
        File dir = new File(FileUtils.AD_SDPATH);
        dir.mkdirs();
        File pdf = new File(dir, "contract.pdf");
        try (FileOutputStream out = new FileOutputStream(pdf)) {
            // 300 × 1024 = 307200 bytes, about 0.29 MB, which the screen shows rounded to one
            // decimal as 0.3MB.
            out.write(new byte[300 * 1024]);
        }
        SettingsActivity a = open();
        // The size is filled in after the screen opens, so the test waits for the label.
        await(() -> "0.3MB".equals(text(a, R.id.tv_fileSize)));
        tap(a.findViewById(R.id.ll_clearCache));
        await(() -> "0.0MB".equals(text(a, R.id.tv_fileSize)));
        assertEquals("已清除", ShadowToast.getTextOfLatestToast());
        // Clearing deletes the file itself and resets the label to 0.0MB.
        assertFalse(pdf.exists());
    }

    @Test
    public void newerForcedVersionIsOffered() {
        CoreHandlers.AppVersion offered = server.area(CoreHandlers.class).appVersion;
        offered.versionCode = 44;
        // The server's offered version is changed before the screen asks for it. With forceUpdate
        // 1 the dialog cannot be cancelled and its negative button is hidden.
        offered.forceUpdate = 1;
        SettingsActivity a = open();
        tap(a.findViewById(R.id.ll_updateVersion));
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("有新版本可用，是否更新？", alert());
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        // Accepting starts ServiceUpdateEsse and points the download URL at the server's download
        // endpoint.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(ServiceUpdateEsse.class.getName(),
                shadowOf(a).getNextStartedService().getComponent().getClassName());
        assertEquals(server.url() + "ilprs/common/sysConfig/download", MainApplication.DOWNLOAD_URL);
    }

    @Test
    public void userLogsOut() {
        // A member must be logged in for the logout button to show.
        login("13900000001");
        SettingsActivity a = open();
        assertEquals(View.VISIBLE, a.findViewById(R.id.btnLogout).getVisibility());
        tap(a.findViewById(R.id.btnLogout));
        // Logout clears the passport identity, shows a toast, starts Home and finishes the
        // settings screen.
        assertNull(PassportClientBase.GetCurrentPassportIdentity(a));
        assertEquals("您已成功退出登录", ShadowToast.getTextOfLatestToast());
        started(a, HomeActivity.class);
        assertTrue(a.isFinishing());
    }
}
