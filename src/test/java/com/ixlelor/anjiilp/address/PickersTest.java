/*
 * Exercises the screens that hand a saved contact, a saved address or a store back to their
 * caller. Most are opened with a requestcode extra, and the test checks that a tapped row sets
 * that code as the result code and puts the chosen item in the result intent. Saved data is put
 * straight into the server's AddressHandlers store for the logged-in member, with ids from the
 * server state. Two tests cover the sender address screen: one filters saved addresses by the
 * chosen city, one prefills the detail from system properties. The store tests expect the server
 * to have two stores for one city code and none for another.
 */
package com.ixlelor.anjiilp.address;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.Rig;
import com.ixlelor.anjiilp.activity.AddressActivity;
import com.ixlelor.anjiilp.activity.ContactActivity;
import com.ixlelor.anjiilp.activity.DetailedAddressActivity;
import com.ixlelor.anjiilp.activity.DetailedContactActivity;
import com.ixlelor.anjiilp.activity.StoresActivity;
import com.ixlelor.anjiilp.models.Address;
import com.ixlelor.anjiilp.models.Contact;
import com.ixlelor.anjiilp.models.Regions;
import com.ixlelor.anjiilp.server.AddressHandlers;
import com.ixlelor.anjiilp.server.State;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Picking a saved contact, a saved address or a store for an invoice or an order. */
public class PickersTest extends Rig {
    private State.Member member;
    /**
     * Taken once after login so the helpers below can seed the member's data directly.
     */
    private AddressHandlers book;

    @Before
    public void setUp() {
        member = login("13900000031");
        book = server.area(AddressHandlers.class);
    }

    /**
     * An explicit intent for the screen, to which each test adds its own extras.
     */
    private static Intent open(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /** A contact saved earlier, as the server keeps it. */
    private void savedContact(String name, String mobile, String idNum) {
        AddressHandlers.Contact c = new AddressHandlers.Contact();
        // Ids come from the shared server-state sequence, the same one the server uses for what it
        // stores.
        c.contactId = server.state.nextId();
        c.contactName = name;
        c.contactMobile = mobile;
        c.contactIdNum = idNum;
        // The same id type and sex fields as a contact saved through the form, so the pickers read
        // a complete record.
        c.contactIdType = 500010001;
        c.contactSex = "1";
        // computeIfAbsent creates the member's list on first use, since the map has no entry for a
        // member with nothing saved.
        book.contacts.computeIfAbsent(member.memberId, k -> new java.util.ArrayList<>()).add(c);
    }

    private void savedAddress(String cityCode, String cityName, String detail) {
        AddressHandlers.Address a = new AddressHandlers.Address();
        a.addressId = server.state.nextId();
        // Every seeded address is in the same province; only the city changes from test to test.
        a.provCode = "330000";
        a.provName = "浙江省";
        a.cityCode = cityCode;
        a.cityName = cityName;
        a.distName = "";
        a.addrDetail = detail;
        // The last digit of the id becomes the final seconds digit, so id 17 gives "07" and
        // addresses whose ids end in different digits get different times.
        a.updateTime = "2026-12-01 10:00:0" + a.addressId % 10;
        book.addresses.computeIfAbsent(member.memberId, k -> new java.util.ArrayList<>()).add(a);
    }

    @Test
    public void invoiceReceiverIsPickedFromSavedContacts() {
        savedContact("王五", "13700000000", "11010519491231002X");
        // The requestcode extra, 99 here, is what the screen returns as its result code.
        ContactActivity screen = Robolectric.buildActivity(ContactActivity.class, open(ContactActivity.class).putExtra("requestcode", 99)).setup().get();
        ListView list = screen.findViewById(R.id.listView);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        tapRow(list, 0);
        assertEquals(99, shadowOf(screen).getResultCode());
        // The picked contact comes back as a serializable models.Contact under the key "contact".
        assertEquals("王五", ((Contact) shadowOf(screen).getResultIntent().getSerializableExtra("contact")).contactName);
    }

    @Test
    public void invoiceAddressIsPickedFromSavedAddresses() {
        savedAddress("330100", "杭州市", "文三路1号");
        AddressActivity screen = Robolectric.buildActivity(AddressActivity.class, open(AddressActivity.class).putExtra("requestcode", 999)).setup().get();
        ListView list = screen.findViewById(R.id.listView);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // The row shows the province and the city joined by a space.
        assertEquals("浙江省 杭州市", rowText(list, 0, R.id.tv_prov_city).trim());
        tapRow(list, 0);
        assertEquals(999, shadowOf(screen).getResultCode());
        // The key here is "Address", capitalised, unlike the contact picker's key.
        assertEquals("文三路1号", ((Address) shadowOf(screen).getResultIntent().getSerializableExtra("Address")).getAddrDetail());
    }

    @Test
    public void senderContactIsFilledFromASavedOneAndChecked() {
        savedContact("赵六", "13600000000", "11010519491231002X");
        DetailedContactActivity screen = Robolectric.buildActivity(DetailedContactActivity.class,
                open(DetailedContactActivity.class).putExtra("requestcode", 3).putExtra("Mobile", "123")).setup().get();
        // With no contact picked yet the name is empty, so confirming brings up the name alert
        // instead of returning.
        tap(screen.findViewById(R.id.sureBtn));
        assertEquals(screen.getString(R.string.nameNullAlert), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        ListView list = screen.findViewById(R.id.listView);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // Picking a row fills the name, mobile and id fields, which the confirm then returns as
        // separate string extras.
        tapRow(list, 0);
        tap(screen.findViewById(R.id.sureBtn));
        assertEquals(3, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals("赵六", result.getStringExtra("Name"));
        assertEquals("13600000000", result.getStringExtra("MobileNum"));
        assertEquals("11010519491231002X", result.getStringExtra("Id"));
    }

    @Test
    public void senderDetailAddressListsOnlySavedAddressesOfTheChosenCity() {
        savedAddress("330100", "杭州市", "文三路1号");
        savedAddress("330200", "宁波市", "中山路2号");
        // Two addresses in different cities are seeded; with cityCode 330200 only the second is
        // expected in the list.
        DetailedAddressActivity screen = Robolectric.buildActivity(DetailedAddressActivity.class, open(DetailedAddressActivity.class)
                .putExtra("requestcode", 1).putExtra("provCode", "330000").putExtra("cityCode", "330200")
                .putExtra("pcd", "浙江省 宁波市")).setup().get();
        ListView list = screen.findViewById(R.id.listView);
        await(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        tapRow(list, 0);
        assertEquals(1, shadowOf(screen).getResultCode());
        assertEquals("中山路2号", shadowOf(screen).getResultIntent().getStringExtra("detailAddress"));
    }

    @Test
    public void senderDetailAddressStartsFromWhereTheUserIsWhenThatIsInTheChosenCity() {
        // The screen is expected to read the current city and address from these properties;
        // finally clears them so that later tests run without them.
        System.setProperty("anjiilp.city", "宁波市");
        System.setProperty("anjiilp.addr", "浙江省宁波市鄞州区天童南路588号");
        try {
            idle();
            // Only the region names are set on these serializable extras, so the prefill can
            // depend on names alone.
            Regions prov = new Regions();
            prov.setRegion_name("浙江省");
            Regions city = new Regions();
            city.setRegion_name("宁波市");
            Regions dist = new Regions();
            dist.setRegion_name("鄞州区");
            DetailedAddressActivity screen = Robolectric.buildActivity(DetailedAddressActivity.class, open(DetailedAddressActivity.class)
                    .putExtra("cityInfoProOb", prov).putExtra("cityInfoOb", city).putExtra("cityInfoDistOb", dist)
                    .putExtra("pcd", "浙江省 宁波市 鄞州区")).setup().get();
            // The current address minus its leading province, city and district names leaves only
            // the street and number.
            assertEquals("天童南路588号", text(screen, R.id.edt_detailAddress));

            // The same province but another city name no longer matches the current city, so the
            // detail must start empty; the city object changed after its first use, and the new
            // build picks up the new name.
            city.setRegion_name("杭州市");
            screen = Robolectric.buildActivity(DetailedAddressActivity.class, open(DetailedAddressActivity.class)
                    .putExtra("cityInfoProOb", prov).putExtra("cityInfoOb", city).putExtra("pcd", "浙江省 杭州市")).setup().get();
            assertEquals("", text(screen, R.id.edt_detailAddress));
        } finally {
            System.clearProperty("anjiilp.city");
            System.clearProperty("anjiilp.addr");
        }
    }

    @Test
    public void storeIsPickedFromTheStoresOfTheCity() {
        // Two stores are expected for 330100; tapping the second row returns its store id, 2, as
        // an int extra with result code 5.
        StoresActivity screen = Robolectric.buildActivity(StoresActivity.class,
                open(StoresActivity.class).putExtra("requestcode", 5).putExtra("cityCode", "330100")).setup().get();
        ListView list = screen.findViewById(R.id.listView);
        await(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("杭州滨江网点", rowText(list, 0, R.id.tv_entityStoreName));
        tapRow(list, 1);
        assertEquals(5, shadowOf(screen).getResultCode());
        // The default of 0 keeps a missing extra apart from the expected id.
        assertEquals(2, shadowOf(screen).getResultIntent().getIntExtra("StoreId", 0));
    }

    @Test
    public void aCityWithoutStoresSaysSoAndCloses() {
        StoresActivity screen = Robolectric.buildActivity(StoresActivity.class,
                open(StoresActivity.class).putExtra("requestcode", 6).putExtra("cityCode", "330200")).setup().get();
        // For 330200 no stores come back, so the screen shows a titled notice; the await waits for
        // the latest dialog to carry that title.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "发车地无网点".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the notice closes the screen without setting any result intent.
        tap(notice.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(screen.isFinishing());
        assertNull(shadowOf(screen).getResultIntent());
    }
}
