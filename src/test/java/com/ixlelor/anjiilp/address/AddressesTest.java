package com.ixlelor.anjiilp.address;

import android.content.Intent;
import android.widget.ListView;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.activity.AddAddressActivity;
import com.ixlelor.anjiilp.activity.ChooseAreaActivityV2;
import com.ixlelor.anjiilp.activity.CommonInformationV2Activity;
import com.ixlelor.anjiilp.activity.SeachPlaceActivity;
import com.ixlelor.anjiilp.server.AddressHandlers;
import com.ixlelor.anjiilp.server.MockServer;
import com.ixlelor.anjiilp.server.State;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
@RunWith(RobolectricTestRunner.class)
public class AddressesTest {
    private MockServer server;
    private State.Member member;

    @Before
    public void setUp() {
        server = MockServer.start();
        member = Rig.login(server, "13900000021");
        Rig.startApp();
    }

    @After
    public void tearDown() {
        Rig.finish(server, member);
    }

    @Test
    public void userAddsACommonAddressPickingRegionAndPlace() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CommonInformationV2Activity.class).putExtra("tabIndex", 1);
        ActivityController<CommonInformationV2Activity> info = Robolectric.buildActivity(CommonInformationV2Activity.class, open).setup();
        ListView list = info.get().findViewById(R.id.listView);
        Rig.await(() -> list.getAdapter() != null);
        assertEquals(0, list.getAdapter().getCount());
        assertNull(ShadowToast.getTextOfLatestToast());

        Rig.tap(info.get().findViewById(R.id.ll_addAddress));
        AddAddressActivity form = Rig.next(info.get(), AddAddressActivity.class);
        Rig.tap(form.findViewById(R.id.edt_select));
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        ChooseAreaActivityV2 picker = Robolectric.buildActivity(ChooseAreaActivityV2.class, pick.intent).setup().get();
        ListView regions = picker.findViewById(R.id.list_view);
        StringBuilder chosen = new StringBuilder();
        while (!picker.isFinishing()) {
            chosen.append(chosen.length() == 0 ? "" : " ").append(Rig.rowText(regions, 0, R.id.tv_name));
            Rig.tapRow(regions, 0);
        }
        Rig.returnResult(form, pick.intent, picker);
        assertEquals(chosen.toString(), Rig.text(form.getWindow().getDecorView(), R.id.edt_select).trim());

        Rig.tap(form.findViewById(R.id.tv_detailAddress));
        ShadowActivity.IntentForResult search = shadowOf(form).getNextStartedActivityForResult();
        SeachPlaceActivity places = Robolectric.buildActivity(SeachPlaceActivity.class, search.intent).setup().get();
        Rig.type(places, R.id.seacher, "路");
        ListView found = places.findViewById(R.id.list);
        Rig.await(() -> found.getAdapter().getCount() > 0);
        Rig.tapRow(found, 0);
        Rig.returnResult(form, search.intent, places);
        String detail = Rig.text(form.getWindow().getDecorView(), R.id.tv_detailAddress);
        assertFalse(detail.isEmpty());

        Rig.tap(form.findViewById(R.id.btn_submit));
        Rig.await(form::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        AddressHandlers.Address stored = server.area(AddressHandlers.class).addresses.get(member.memberId).get(0);
        assertEquals(detail, stored.addrDetail);

        info.pause().resume();
        Rig.await(() -> list.getAdapter().getCount() == 1);
        assertEquals(chosen.toString(), Rig.rowText(list, 0, R.id.tv_prov_city).trim());
        assertEquals(detail, Rig.rowText(list, 0, R.id.tv_detail));

        Rig.tapRow(list, 0);
        AddAddressActivity edit = Rig.next(info.get(), AddAddressActivity.class);
        assertEquals(detail, Rig.text(edit.getWindow().getDecorView(), R.id.tv_detailAddress));
        Rig.tap(edit.findViewById(R.id.tv_detailAddress));
        search = shadowOf(edit).getNextStartedActivityForResult();
        places = Robolectric.buildActivity(SeachPlaceActivity.class, search.intent).setup().get();
        Rig.type(places, R.id.seacher, "新街口88号");
        Rig.tap(places.findViewById(R.id.btn_submit));
        Rig.returnResult(edit, search.intent, places);
        Rig.tap(edit.findViewById(R.id.btn_submit));
        Rig.await(edit::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("新街口88号", stored.addrDetail);
        assertEquals(1, server.area(AddressHandlers.class).addresses.get(member.memberId).size());
    }

    @Test
    public void addressFormWantsACityBeforeTheDetailAndADetailToSave() {
        AddAddressActivity form = Robolectric.buildActivity(AddAddressActivity.class).setup().get();
        Rig.tap(form.findViewById(R.id.btn_submit));
        assertEquals("请填写详细地址", ShadowToast.getTextOfLatestToast());
        Rig.tap(form.findViewById(R.id.tv_detailAddress));
        assertEquals("请选择城市！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form).getNextStartedActivity());
        assertTrue(!form.isFinishing());
    }
}
