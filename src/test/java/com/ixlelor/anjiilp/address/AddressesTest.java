/*
 * Drives the common-address flow for a member who has no addresses yet. The member opens the
 * address tab, adds an address through the region picker and the place search, then edits it. The
 * form starts each child screen for a result, so every step keeps this order: tap, take the next
 * started intent, build the screen from it, act, then hand the result back with returnResult.
 * Assertions check the screen and also the AddressHandlers store that the test server keeps under
 * the member's id. A second test checks the order of the form's checks when the form is empty.
 */
package com.ixlelor.anjiilp.address;

import android.content.Intent;
import android.widget.ListView;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.Rig;
import com.ixlelor.anjiilp.activity.AddAddressActivity;
import com.ixlelor.anjiilp.activity.ChooseAreaActivityV2;
import com.ixlelor.anjiilp.activity.CommonInformationV2Activity;
import com.ixlelor.anjiilp.activity.SeachPlaceActivity;
import com.ixlelor.anjiilp.server.AddressHandlers;
import com.ixlelor.anjiilp.server.State;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Common addresses: the list in the common information screen, adding one through the region picker and the place search. */
public class AddressesTest extends Rig {
    /**
     * Set in setUp from login; its memberId keys the server-side address lists read below.
     */
    private State.Member member;

    @Before
    public void setUp() {
        member = login("13900000021");
        startApp();
    }

    @Test
    public void userAddsACommonAddressPickingRegionAndPlace() {
        // tabIndex 1 opens the screen on the address tab, where ll_addAddress and the address list
        // live, rather than on the default contacts tab.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CommonInformationV2Activity.class).putExtra("tabIndex", 1);
        ActivityController<CommonInformationV2Activity> info = Robolectric.buildActivity(CommonInformationV2Activity.class, open).setup();
        ListView list = info.get().findViewById(R.id.listView);
        // The adapter is set only once the list has loaded, so reading the count before this would
        // hit a null adapter.
        await(() -> list.getAdapter() != null);
        assertEquals(0, list.getAdapter().getCount());
        // A fresh member's empty list brings no toast, so the later toast assertions see only the
        // form's own messages.
        assertNull(ShadowToast.getTextOfLatestToast());

        tap(info.get().findViewById(R.id.ll_addAddress));
        AddAddressActivity form = next(info.get(), AddAddressActivity.class);
        tap(form.findViewById(R.id.edt_select));
        // The picker is started for a result, so its intent comes from the form's
        // started-for-result queue and the picker is built from it by hand.
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        ChooseAreaActivityV2 picker = Robolectric.buildActivity(ChooseAreaActivityV2.class, pick.intent).setup().get();
        ListView regions = picker.findViewById(R.id.list_view);
        StringBuilder chosen = new StringBuilder();
        // Each tap on the first row either goes one level down or, at the last level, finishes the
        // picker; the row names met on the way, joined by single spaces, are the text the form
        // must show, e.g. a province then a city gives "A B".
        while (!picker.isFinishing()) {
            chosen.append(chosen.length() == 0 ? "" : " ").append(rowText(regions, 0, R.id.tv_name));
            tapRow(regions, 0);
        }
        // Feeds the picker's result back to the form as its activity result, matched to the
        // request intent taken above.
        returnResult(form, pick.intent, picker);
        assertEquals(chosen.toString(), text(form, R.id.edt_select).trim());

        tap(form.findViewById(R.id.tv_detailAddress));
        ShadowActivity.IntentForResult search = shadowOf(form).getNextStartedActivityForResult();
        SeachPlaceActivity places = Robolectric.buildActivity(SeachPlaceActivity.class, search.intent).setup().get();
        // One character is enough to match at least one place of the chosen city; the list fills
        // later, hence the await.
        type(places, R.id.seacher, "路");
        ListView found = places.findViewById(R.id.list);
        await(() -> found.getAdapter().getCount() > 0);
        tapRow(found, 0);
        returnResult(form, search.intent, places);
        String detail = text(form, R.id.tv_detailAddress);
        // Only non-empty is checked because the value comes from the search data; it then serves
        // as the expected detail for the rest of the test.
        assertFalse(detail.isEmpty());

        tap(form.findViewById(R.id.btn_submit));
        await(form::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // Keeps a reference to the stored record; the edit below must change this same object and
        // not add a second one.
        AddressHandlers.Address stored = server.area(AddressHandlers.class).addresses.get(member.memberId).get(0);
        assertEquals(detail, stored.addrDetail);

        // The list is expected to reload on resume, which is what makes the new address appear.
        info.pause().resume();
        await(() -> list.getAdapter().getCount() == 1);
        assertEquals(chosen.toString(), rowText(list, 0, R.id.tv_prov_city).trim());
        assertEquals(detail, rowText(list, 0, R.id.tv_detail));

        // Tapping a saved row opens the same form in edit mode, prefilled with the stored detail.
        tapRow(list, 0);
        AddAddressActivity edit = next(info.get(), AddAddressActivity.class);
        assertEquals(detail, text(edit, R.id.tv_detailAddress));
        tap(edit.findViewById(R.id.tv_detailAddress));
        search = shadowOf(edit).getNextStartedActivityForResult();
        places = Robolectric.buildActivity(SeachPlaceActivity.class, search.intent).setup().get();
        // The typed text is submitted as is with btn_submit instead of picking a search row.
        type(places, R.id.seacher, "新街口88号");
        tap(places.findViewById(R.id.btn_submit));
        returnResult(edit, search.intent, places);
        tap(edit.findViewById(R.id.btn_submit));
        await(edit::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("新街口88号", stored.addrDetail);
        assertEquals(1, server.area(AddressHandlers.class).addresses.get(member.memberId).size());
    }

    @Test
    public void addressFormWantsACityBeforeTheDetailAndADetailToSave() {
        // Built with no extras, so no city is set: submit fails first on the missing detail, and
        // tapping the detail field is refused with a toast asking for a city, without starting the
        // search screen.
        AddAddressActivity form = Robolectric.buildActivity(AddAddressActivity.class).setup().get();
        tap(form.findViewById(R.id.btn_submit));
        assertEquals("请填写详细地址", ShadowToast.getTextOfLatestToast());
        tap(form.findViewById(R.id.tv_detailAddress));
        assertEquals("请选择城市！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form).getNextStartedActivity());
        assertTrue(!form.isFinishing());
    }
}
