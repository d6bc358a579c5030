/*
 * Tests the invoice-header picker and the header form against the BillHandlers store of the mock
 * server. The form includes a picture chosen from the album. The nested Media provider plays the
 * device's media store: every query gets one row whose path is a PNG written into a temporary
 * folder. The album screen therefore lists one picture. picker() and form() build the screens with
 * a "type" extra, 0 for common headers and 1 for VAT. The tests check the listed rows, started
 * intents, result codes, the toast naming the first missing field, and the Head stored or edited
 * on the server.
 */
package com.ixlelor.anjiilp.bill;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.GridView;
import android.widget.ListView;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.Rig;
import com.ixlelor.anjiilp.activity.BillHeadDetailActivity;
import com.ixlelor.anjiilp.activity.CommonBillHeadV1Activity;
import com.ixlelor.anjiilp.server.BillHandlers;
import com.ixlelor.anjiilp.server.State;
import com.ixlelor.anjiilp.tools.choosepicturetool.AlbumActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Invoice headers: the picker, adding one (with a 纳税人认定 picture from the album), the form's checks, editing. */
public class InvoiceHeadersTest extends Rig {
    /** An 8x8 PNG. */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR4nGMwTjuDFTEMLQkAuYZZQRPJG+IAAAAASUVORK5CYII=";

    /**
     * The temporary folder holds the picture file and is removed after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private State.Member member;
    private BillHandlers bills;

    /** The device's pictures: one file, as the media store lists it. */
    public static class Media extends ContentProvider {
        /**
         * Set by the test before the provider is registered, and read by every query; it is static
         * because Robolectric creates the provider instance itself.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query gets the same single row, id "1" with the file path, whatever the URI,
            // projection or selection.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "_data"});
            cursor.addRow(new Object[]{"1", path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        /**
         * Writes change nothing: insert returns null, and delete and update report zero rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        member = login("13900000102");
        bills = server.area(BillHandlers.class);
    }

    private CommonBillHeadV1Activity picker(int type) {
        return Robolectric.buildActivity(CommonBillHeadV1Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), CommonBillHeadV1Activity.class).putExtra("type", type)).setup().get();
    }

    /**
     * Returns the controller rather than the activity, so a caller can drive the form's lifecycle;
     * the tests here only take the activity.
     */
    private static ActivityController<BillHeadDetailActivity> form(int type) {
        return Robolectric.buildActivity(BillHeadDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BillHeadDetailActivity.class).putExtra("type", type)).setup();
    }

    @Test
    public void pickerOfCommonHeadersListsThemAndReturnsTheTappedOne() {
        BillRig.head(server, member, 0, "张三");
        BillRig.head(server, member, 1, "上海某某贸易公司");
        CommonBillHeadV1Activity picker = picker(0);
        assertEquals(picker.getString(R.string.commom_head), text(picker, R.id.actionbar_title));
        ListView list = picker.findViewById(R.id.list);
        // Two headers are seeded, but the type 0 picker lists only the common one.
        await(() -> list.getAdapter().getCount() == 1);
        assertEquals("张三", text(row(list, 0), R.id.title));

        tap(picker.findViewById(R.id.addBillHead));
        // The add button opens the form for the same type the picker was opened with.
        assertEquals(0, shadowOf(picker).getNextStartedActivity().getIntExtra("type", -1));
        tapRow(list, 0);
        // Tapping a row returns it with result code 9999 and closes the picker.
        assertEquals(9999, shadowOf(picker).getResultCode());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void vatHeaderIsAddedWithAPictureFromTheAlbum() throws Exception {
        File picture = folder.newFile("licence.png");
        Files.write(picture.toPath(), Base64.getDecoder().decode(PNG));
        Media.path = picture.getPath();
        // The provider is registered under the "media" authority, so the album's media-store
        // queries reach it.
        Robolectric.setupContentProvider(Media.class, "media");
        // The album screen reads pictures only with this permission granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES");

        CommonBillHeadV1Activity picker = picker(1);
        tap(picker.findViewById(R.id.addBillHead));
        Intent opened = shadowOf(picker).getNextStartedActivity();
        ActivityController<BillHeadDetailActivity> controller = Robolectric.buildActivity(BillHeadDetailActivity.class, opened).setup();
        BillHeadDetailActivity form = controller.get();
        assertEquals("增值税发票抬头", text(form, R.id.actionbar_title));
        type(form, R.id.edt_billName, "杭州某某物流公司");
        type(form, R.id.payTaxId, "91330100TEST0002");
        type(form, R.id.bill_address_ev, "杭州市西湖区文三路1号");
        type(form, R.id.bill_mobilenum, "0571-88880000");
        type(form, R.id.bank_name, "建设银行杭州分行");
        type(form, R.id.bank_num, "6217000011112222");

        tap(form.findViewById(R.id.bill_imv));
        // Item 0 of the picture dialog is the one that opens the album.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        AlbumActivity album = next(form, AlbumActivity.class);
        GridView grid = album.findViewById(R.id.album_grid);
        assertEquals(1, grid.getAdapter().getCount());
        shadowOf(grid).performItemClick(0);
        tap(album.findViewById(R.id.album_done));
        assertTrue(album.isFinishing());
        // The form shows the album's choice after a pause and resume, so the test cycles its
        // lifecycle before reading the picture grid.
        controller.pause().resume();
        GridView pictures = form.findViewById(R.id.gridview);
        assertEquals(1, pictures.getAdapter().getCount());

        tap(form.findViewById(R.id.sureBtn));
        await(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        // New headers are appended to the store, so the last one is the header just added.
        BillHandlers.Head saved = bills.heads.get(bills.heads.size() - 1);
        assertEquals("杭州某某物流公司", saved.invoiceTitle);
        assertEquals(1, saved.invoiceType);
        assertEquals("6217000011112222", saved.bankAccount);
        assertEquals(1, saved.payTaxImageBase64List.size());
        // The picture's attachment id must name a picture the server actually stored.
        assertTrue(bills.pictures.containsKey(saved.payTaxImageBase64List.get(0).aptitudeAttachmentId));
        assertTrue(form.isFinishing());
    }

    @Test
    public void formNamesTheFirstMissingField() {
        // The VAT form checks its fields in a fixed order: title, taxpayer id, bank account, then
        // picture. The address, phone and bank name are filled together before the bank account
        // check, so their messages are never reached. These toasts are read without waiting, which
        // shows the checks run before any request.
        BillHeadDetailActivity vat = form(1).get();
        tap(vat.findViewById(R.id.sureBtn));
        assertEquals("发票抬头不能为空", ShadowToast.getTextOfLatestToast());
        type(vat, R.id.edt_billName, "杭州某某物流公司");
        tap(vat.findViewById(R.id.sureBtn));
        assertEquals("纳税人识别号不能为空", ShadowToast.getTextOfLatestToast());
        type(vat, R.id.payTaxId, "91330100TEST0002");
        type(vat, R.id.bill_address_ev, "杭州市西湖区文三路1号");
        type(vat, R.id.bill_mobilenum, "0571-88880000");
        type(vat, R.id.bank_name, "建设银行杭州分行");
        tap(vat.findViewById(R.id.sureBtn));
        assertEquals("银行账号不能为空", ShadowToast.getTextOfLatestToast());
        type(vat, R.id.bank_num, "6217000011112222");
        tap(vat.findViewById(R.id.sureBtn));
        assertEquals("纳税人认定不能为空", ShadowToast.getTextOfLatestToast());
        // While any check fails, nothing is stored.
        assertTrue(bills.heads.isEmpty());

        // A common header needs its title only.
        BillHeadDetailActivity common = form(0).get();
        assertEquals("普通发票抬头", text(common, R.id.actionbar_title));
        type(common, R.id.edt_billName, "李四");
        tap(common.findViewById(R.id.sureBtn));
        await(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        // The failed VAT form stored nothing, so the common header is the only one, at index 0.
        assertEquals(0, bills.heads.get(0).invoiceType);
    }

    @Test
    public void editedHeaderKeepsItsPictureOnce() {
        // BillRig gives the VAT header exactly one stored picture.
        BillHandlers.Head head = BillRig.head(server, member, 1, "上海某某贸易公司");
        String pictureId = head.payTaxImageBase64List.get(0).aptitudeAttachmentId;
        CommonBillHeadV1Activity picker = picker(1);
        ListView list = picker.findViewById(R.id.list);
        await(() -> list.getAdapter().getCount() == 1);
        tap(row(list, 0).findViewById(R.id.imv_edit));
        // The form is filled from the row, then again from the server's reply.
        head.invoiceTitle = "上海某某贸易有限公司";
        BillHeadDetailActivity form = next(picker, BillHeadDetailActivity.class);
        await(() -> "上海某某贸易有限公司".equals(text(form, R.id.edt_billName)));
        assertEquals("6222000011112222", text(form, R.id.bank_num));
        // Filling the form twice, once from the row and once from the reply, must still leave one
        // picture in the grid.
        assertEquals(1, ((GridView) form.findViewById(R.id.gridview)).getAdapter().getCount());

        type(form, R.id.bill_mobilenum, "021-61110000");
        tap(form.findViewById(R.id.sureBtn));
        await(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // Saving an edit updates the stored header in place rather than adding another.
        assertEquals("021-61110000", head.invoiceTel);
        assertEquals(1, head.payTaxImageBase64List.size());
        // The kept picture has the same attachment id, so editing neither duplicates nor replaces
        // it.
        assertEquals(pictureId, head.payTaxImageBase64List.get(0).aptitudeAttachmentId);
    }
}
