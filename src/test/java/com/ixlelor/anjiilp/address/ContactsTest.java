/*
 * Covers common contacts for a logged-in member: reaching the common information screen from the
 * user centre, adding a contact, seeing it listed and editing it. Each screen is built from the
 * intent the previous one started. The server's AddressHandlers store for the member's id is
 * checked alongside the UI. The validation test fills the form one field at a time and expects an
 * alert for the name first, then the mobile, then the id number, with nothing saved.
 */
package com.ixlelor.anjiilp.address;

import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioButton;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.Rig;
import com.ixlelor.anjiilp.activity.AddCommonContactActivity;
import com.ixlelor.anjiilp.activity.CommonInformationV2Activity;
import com.ixlelor.anjiilp.activity.passport.UserCenterActivity;
import com.ixlelor.anjiilp.server.AddressHandlers;
import com.ixlelor.anjiilp.server.State;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Common contacts: the list in the common information screen, adding and editing one, the form's checks. */
public class ContactsTest extends Rig {
    /**
     * Keys the server's contact lists for the assertions.
     */
    private State.Member member;

    @Before
    public void setUp() {
        member = login("13900000011");
    }

    @Test
    public void userAddsThenEditsACommonContact() {
        UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        tap(centre.findViewById(R.id.ll_commonInfo));
        // The user centre only starts the next screen; the test checks its target class and builds
        // it from that same intent.
        Intent toInfo = shadowOf(centre).getNextStartedActivity();
        assertEquals(CommonInformationV2Activity.class.getName(), toInfo.getComponent().getClassName());
        ActivityController<CommonInformationV2Activity> info = Robolectric.buildActivity(CommonInformationV2Activity.class, toInfo).setup();
        assertEquals("常用信息", text(info.get(), R.id.actionbar_title));
        ListView list = info.get().findViewById(R.id.listView);
        // The adapter appears once the contact load completes.
        await(() -> list.getAdapter() != null);
        assertEquals(0, list.getAdapter().getCount());
        assertNull(ShadowToast.getTextOfLatestToast());

        tap(info.get().findViewById(R.id.ll_addContact));
        AddCommonContactActivity form = next(info.get(), AddCommonContactActivity.class);
        type(form, R.id.edt_name, "张三");
        type(form, R.id.edt_tel, "13812345678");
        type(form, R.id.edt_identityNum, "11010519491231002X");
        // The female choice is stored on the server as sex code "2", as asserted below.
        tap(form.findViewById(R.id.rb_female));
        tap(form.findViewById(R.id.btn_submit));
        await(form::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        AddressHandlers.Contact stored = server.area(AddressHandlers.class).contacts.get(member.memberId).get(0);
        assertEquals("2", stored.contactSex);
        // The id type recorded for this entry; PickersTest seeds its contacts with the same value.
        assertEquals(500010001, stored.contactIdType);

        // The list is expected to refresh on resume, which makes the new contact show.
        info.pause().resume();
        await(() -> list.getAdapter().getCount() == 1);
        // Rows put a label before the mobile and the id number, so the whole row text is compared.
        assertEquals("手机号码 13812345678", rowText(list, 0, R.id.tv_tel));
        assertEquals("身份证 11010519491231002X", rowText(list, 0, R.id.tv_identityNum));

        tapRow(list, 0);
        AddCommonContactActivity edit = next(info.get(), AddCommonContactActivity.class);
        // Edit mode prefills the form from the stored contact, including the sex radio.
        assertTrue(((RadioButton) edit.findViewById(R.id.rb_female)).isChecked());
        type(edit, R.id.edt_name, "李四");
        tap(edit.findViewById(R.id.btn_submit));
        await(edit::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The reference taken before the edit now holds the new name and the list still has one
        // entry, so the edit updated the same record.
        assertEquals("李四", stored.contactName);
        assertEquals(1, server.area(AddressHandlers.class).contacts.get(member.memberId).size());
    }

    @Test
    public void contactFormChecksNameThenMobileThenIdNumber() {
        // Built with no extras, so the form is in add mode with empty fields.
        AddCommonContactActivity form = Robolectric.buildActivity(AddCommonContactActivity.class).setup().get();
        tap(form.findViewById(R.id.btn_submit));
        assertEquals(form.getString(R.string.nameAlert), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        type(form, R.id.edt_name, "张三");
        // Ten digits, one fewer than the mobile accepted later, so the name passes and the mobile
        // check fails.
        type(form, R.id.edt_tel, "1381234567");
        tap(form.findViewById(R.id.btn_submit));
        assertEquals(form.getString(R.string.mobileAlert), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        type(form, R.id.edt_tel, "13812345678");
        // Differs from the number accepted in the first test only in its last character, and is
        // expected to fail the id check.
        type(form, R.id.edt_identityNum, "110105194912310021");
        tap(form.findViewById(R.id.btn_submit));
        assertEquals(form.getString(R.string.idNumAlert), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        assertTrue(!form.isFinishing());
        // getOrDefault because a member who never saved anything has no entry in the map at all.
        assertTrue(server.area(AddressHandlers.class).contacts.getOrDefault(member.memberId, java.util.Collections.emptyList()).isEmpty());
    }
}
