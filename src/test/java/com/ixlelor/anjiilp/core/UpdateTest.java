/*
 * Tests Home's version check and the update download service. homeWithServerVersion sets the
 * version code and the forceUpdate value on the server's appVersion, opens Home, waits for the
 * list to fill and returns the latest alert dialog, or null if none was shown. On confirm,
 * ServiceUpdateEsse is started; the test then runs its intent by hand and checks that the
 * downloaded apk matches the server's bytes and that the last notification reports the outcome.
 */
package com.ixlelor.anjiilp.core;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.ixlelor.anjiilp.Rig;
import com.ixlelor.anjiilp.activity.HomeActivity;
import com.ixlelor.anjiilp.activity.MainApplication;
import com.ixlelor.anjiilp.server.CoreHandlers;
import com.ixlelor.anjiilp.service.ServiceUpdateEsse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The version check on Home and the update download. */
public class UpdateTest extends Rig {
    /** Opens Home against a server offering this version (the installed one is 43) and waits for the check. */
    private AlertDialog homeWithServerVersion(int versionCode, int forceUpdate) {
        CoreHandlers core = server.area(CoreHandlers.class);
        core.appVersion.versionCode = versionCode;
        core.appVersion.forceUpdate = forceUpdate;
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The filled list is taken as the point by which the version check has been answered.
        await(() -> ((android.widget.ListView) home.findViewById(com.ixlelor.anjiilp.R.id.list)).getCount() > 0);
        // null means no dialog was shown, as when the server offers the installed version 43.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private static boolean offersCancel(AlertDialog dialog) {
        // Cancel counts as offered only when its button is visible; forced updates hide it rather
        // than remove it.
        return dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility() == View.VISIBLE;
    }

    @Test
    public void aNewerVersionIsOfferedAndConfirmDownloadsItForTheInstaller() throws Exception {
        AlertDialog dialog = homeWithServerVersion(44, 0);
        assertEquals("有新版本可用，是否更新？", shadowOf(dialog).getMessage().toString());
        assertTrue(offersCancel(dialog));
        assertTrue(shadowOf(dialog).isCancelable());

        tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        Application app = RuntimeEnvironment.getApplication();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(ServiceUpdateEsse.class.getName(), service.getComponent().getClassName());
        // Robolectric only records the started service. The test runs it with buildIntentService
        // and handleIntent on the test thread.
        Robolectric.buildIntentService(ServiceUpdateEsse.class, service).create().handleIntent();
        await(() -> true);

        Intent install = shadowOf(app).getNextStartedActivity();
        // The installer intent has the apk MIME type, and its data path is the downloaded file.
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertArrayEquals(server.area(CoreHandlers.class).apk(), Files.readAllBytes(apk.toPath()));
        assertEquals("下载完成", lastNotificationText());
    }

    @Test
    public void aForcedUpdateCannotBeDeclined() {
        AlertDialog dialog = homeWithServerVersion(44, 1);
        assertFalse(offersCancel(dialog));
        assertFalse(shadowOf(dialog).isCancelable());
    }

    @Test
    public void anotherForceValueHasNoCancelButtonButMayBeDismissed() {
        // forceUpdate 0 gives a cancel button and a cancelable dialog, 1 gives neither, and 2
        // hides cancel but stays cancelable. Of the three, only 1 locks the dialog.
        AlertDialog dialog = homeWithServerVersion(44, 2);
        assertFalse(offersCancel(dialog));
        assertTrue(shadowOf(dialog).isCancelable());
    }

    @Test
    public void theInstalledVersionIsNotOffered() {
        assertNull(homeWithServerVersion(43, 0));
    }

    @Test
    public void aFailedDownloadIsReported() {
        // Pointing the static download url at a path the server does not serve makes the download
        // fail.
        MainApplication.DOWNLOAD_URL = server.url() + "ilprs/common/sysConfig/missing.apk";
        Robolectric.buildIntentService(ServiceUpdateEsse.class, new Intent()).create().handleIntent();
        await(() -> true);
        assertEquals("下载失败", lastNotificationText());
    }

    private static String lastNotificationText() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads the notification posted under id 0, where the service's final text is expected.
        Notification n = shadowOf(nm).getNotification(0);
        return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }
}
