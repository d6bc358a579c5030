/*
 * Fills in the complaint form under Robolectric and checks what the mock server stores. The photo
 * test picks the camera from the picture-source dialog and writes PHOTO into the file named by the
 * capture intent's EXTRA_OUTPUT. It delivers the result while the activity is stopped, then
 * submits and checks the stored fields, the detail screen's picture URL and the bytes the
 * attachment download serves. The other tests cover the order of the form's checks, the VIN
 * field's filtering and several VINs joined by semicolons. pickType reaches the private type popup
 * through reflection and waits until it exists before tapping.
 */
package com.ixlelor.anjiilp.complaint;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListPopupWindow;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.Rig;
import com.ixlelor.anjiilp.activity.ComplaintDetailActivity;
import com.ixlelor.anjiilp.activity.CreateComplaintActivity;
import com.ixlelor.anjiilp.constant.Params;
import com.ixlelor.anjiilp.models.ComplaintBean;
import com.ixlelor.anjiilp.server.ComplaintHandlers;
import com.ixlelor.anjiilp.tools.choosepicturetool.Bimp;
import com.ixlelor.anjiilp.view.MyImageView;
import com.ixlelor.anjiilpcommon.passport.PassportClientBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Base64;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Making a complaint with a picture taken by the camera, and the form's checks. */
public class CreateComplaintTest extends Rig {
    /** A 1x1 PNG, what the camera leaves in the file it was given. */
    private static final byte[] PHOTO = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");

    @Before
    public void setUp() {
        // Only the session matters here; the returned member is not needed.
        login("13900000032");
    }

    @Test
    public void userMakesAComplaintWithAPhoto() throws Exception {
        ActivityController<CreateComplaintActivity> screen = Robolectric.buildActivity(CreateComplaintActivity.class).setup();
        CreateComplaintActivity form = screen.get();
        // Row 1 of the type list is the damage type, which is stored as COMPLAIN_DAMAGE.
        pickType(form, 1);
        assertEquals("车辆损伤", text(form, R.id.complaint_type_tv));
        // The VIN is typed in lower case; the server receives it upper-cased.
        type(form, R.id.vinEdv, "lsvab2br5en123456");
        type(form, R.id.complaint_containtEdv, "左前门有划痕");

        tap(form.findViewById(R.id.complaint_img));
        AlertDialog source = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 of the source dialog is the camera, which the form starts for a result.
        shadowOf(source).clickOnItem(1);
        Intent camera = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera would write into the file the intent names, so the test writes the image
        // there itself before delivering the result.
        try (FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            out.write(PHOTO);
        }
        // Stopping before the result and restarting after it follows a camera screen covering the
        // form. The check that follows waits for the bitmap in Bimp.bmp and for the placeholder
        // label to hide.
        screen.pause().stop();
        shadowOf(form).receiveResult(camera, android.app.Activity.RESULT_OK, null);
        screen.restart().resume();
        await(() -> !Bimp.bmp.isEmpty()
                && form.findViewById(R.id.lable).getVisibility() == android.view.View.GONE);

        tap(form.findViewById(R.id.btn_submit));
        await(form::isFinishing);
        assertEquals("投诉提交成功", ShadowToast.getTextOfLatestToast());
        // Only one complaint has been filed, so the first stored value is it.
        ComplaintHandlers.Complaint stored = server.area(ComplaintHandlers.class).complaints.values().iterator().next();
        assertEquals("LSVAB2BR5EN123456", stored.vins);
        assertEquals("COMPLAIN_DAMAGE", stored.complainType);
        assertEquals("左前门有划痕", stored.textDesc);

        // The detail shows the picture from the attachment path, which serves what was uploaded.
        ComplaintBean row = new ComplaintBean();
        row.setComplainId(stored.complainId);
        ComplaintDetailActivity detail = Robolectric.buildActivity(ComplaintDetailActivity.class,
                new Intent(form, ComplaintDetailActivity.class).putExtra("object", row)).setup().get();
        MyImageView picture = detail.findViewById(R.id.complaint_picture);
        // The URL is set only after the detail has loaded.
        await(() -> picture.getUrl() != null && !picture.getUrl().isEmpty());
        String token = PassportClientBase.GetCurrentPassportIdentity(form).getAccess_token();
        // The URL is Params.BILLHEADICON with the current access token and the stored attachId as
        // query parameters.
        assertEquals(Params.BILLHEADICON + "?access_token=" + token + "&attachmentId=" + stored.attachId, picture.getUrl());
        // Fetches the same attachment straight from the mock server's download path with the same
        // token.
        try (InputStream in = new URL(server.url() + "ilprs/common/attachment/download?access_token=" + token
                + "&attachmentId=" + stored.attachId).openStream()) {
            byte[] served = in.readAllBytes();
            // Bytes 1 to 3 of a PNG file spell "PNG", so the uploaded image is what gets served
            // back.
            assertTrue(served.length > 8 && served[1] == 'P' && served[2] == 'N' && served[3] == 'G');
        }
    }

    @Test
    public void formAsksForTypeThenVinThenText() throws Exception {
        CreateComplaintActivity form = Robolectric.buildActivity(CreateComplaintActivity.class).setup().get();
        type(form, R.id.vinEdv, "LSVAB2BR5EN123456");
        type(form, R.id.complaint_containtEdv, "晚到");
        // Without a type, the first check fires even though the VIN and the text are filled in.
        tap(form.findViewById(R.id.btn_submit));
        assertEquals("请选择投诉类型", ShadowToast.getTextOfLatestToast());

        pickType(form, 0);
        // The VIN field keeps letters, digits and the ";" between VINs, and a VIN has 17 characters.
        type(form, R.id.vinEdv, "LSV-AB2BR5EN 12345");
        // The hyphen and the space are dropped, leaving 16 characters, one short of a VIN.
        assertEquals("LSVAB2BR5EN12345", text(form, R.id.vinEdv));
        tap(form.findViewById(R.id.btn_submit));
        assertEquals("请选择或输入正确的车架号", ShadowToast.getTextOfLatestToast());

        type(form, R.id.vinEdv, "LSVAB2BR5EN123456");
        // With type and VIN valid, the empty text is the last check to fail.
        type(form, R.id.complaint_containtEdv, "");
        tap(form.findViewById(R.id.btn_submit));
        assertEquals("请输入投诉内容", ShadowToast.getTextOfLatestToast());
        // None of the refused submits reached the server, and the form stays open.
        assertTrue(server.area(ComplaintHandlers.class).complaints.isEmpty());
        assertTrue(!form.isFinishing());
    }

    /** Opens the type list (once the types have come) and picks a row. */
    private static void pickType(CreateComplaintActivity form, int row) throws Exception {
        // popupWindow is private, so it is read by reflection; the wait loops until it is non-null
        // before the type row is tapped.
        Field field = CreateComplaintActivity.class.getDeclaredField("popupWindow");
        field.setAccessible(true);
        await(() -> {
            try {
                return field.get(form) != null;
            } catch (IllegalAccessException e) {
                // The lambda cannot throw a checked exception, so an access failure is wrapped to
                // fail the test.
                throw new AssertionError(e);
            }
        });
        tap(form.findViewById(R.id.complaint_type_ll));
        ListPopupWindow popup = (ListPopupWindow) field.get(form);
        assertTrue(popup.isShowing());
        settle();
        popup.performItemClick(row);
    }

    @Test
    public void oneComplaintCoversSeveralVinsSeparatedBySemicolons() throws Exception {
        CreateComplaintActivity form = Robolectric.buildActivity(CreateComplaintActivity.class).setup().get();
        pickType(form, 0);
        // Two 17-character VINs joined by ";" pass the check and are stored exactly as typed.
        type(form, R.id.vinEdv, "LSVAB2BR5EN123456;LSVAB2BR5EN123457");
        type(form, R.id.complaint_containtEdv, "晚到");
        tap(form.findViewById(R.id.btn_submit));
        await(form::isFinishing);
        assertEquals("LSVAB2BR5EN123456;LSVAB2BR5EN123457",
                server.area(ComplaintHandlers.class).complaints.values().iterator().next().vins);
    }
}
