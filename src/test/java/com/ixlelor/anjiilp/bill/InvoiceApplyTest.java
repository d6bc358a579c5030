/*
 * Walks an invoice application from the paid-order list through the invoice form, with orders,
 * headers, a contact and an address seeded on the mock server. pickOnlyRow builds the real picker
 * screen from the form's request intent, taps its single row and hands the result back to the
 * form. pick() skips the picker and delivers a prepared result intent with a given result code.
 * The tests check three things: the summed amount, the notice that names each missing choice in
 * turn, and the application the server files. A further test checks the order preselected through
 * the "OrderSeq" extra.
 */
package com.ixlelor.anjiilp.bill;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.ixlelor.anjiilp.R;
import com.ixlelor.anjiilp.Rig;
import com.ixlelor.anjiilp.activity.AddressActivity;
import com.ixlelor.anjiilp.activity.BillInfoActivity;
import com.ixlelor.anjiilp.activity.CommonBillHeadV1Activity;
import com.ixlelor.anjiilp.activity.ContactActivity;
import com.ixlelor.anjiilp.activity.PayOrderList;
import com.ixlelor.anjiilp.models.Address;
import com.ixlelor.anjiilp.models.BillHeadBean;
import com.ixlelor.anjiilp.models.Contact;
import com.ixlelor.anjiilp.models.MyOrder;
import com.ixlelor.anjiilp.server.AddressHandlers;
import com.ixlelor.anjiilp.server.BillHandlers;
import com.ixlelor.anjiilp.server.OrderHandlers;
import com.ixlelor.anjiilp.server.State;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 我要开票: pick paid orders, then apply for their invoice with a header, a receiver and an address. */
public class InvoiceApplyTest extends Rig {
    private State.Member member;

    @Before
    public void setUp() {
        member = login("13900000101");
    }

    @Test
    public void paidOrdersArePickedAndInvoiced() {
        OrderHandlers.OrderRec one = BillRig.paidOrder(server, member, 1);
        OrderHandlers.OrderRec two = BillRig.paidOrder(server, member, 2);
        BillRig.head(server, member, 0, "张三");
        BillRig.head(server, member, 1, "上海某某贸易公司");
        // One contact and one address are seeded for the member, so the receiver and address
        // pickers each list exactly the one row that pickOnlyRow waits for.
        AddressHandlers book = server.area(AddressHandlers.class);
        AddressHandlers.Contact contact = new AddressHandlers.Contact();
        contact.contactId = server.state.nextId();
        contact.contactName = "王五";
        contact.contactMobile = "13700000000";
        // computeIfAbsent creates the member's contact list on first use, so the add works whether
        // or not the member already has entries.
        book.contacts.computeIfAbsent(member.memberId, k -> new ArrayList<>()).add(contact);
        AddressHandlers.Address address = new AddressHandlers.Address();
        address.addressId = server.state.nextId();
        address.provName = "浙江省";
        address.cityName = "杭州市";
        address.addrDetail = "文三路1号";
        address.updateTime = "2026-12-01 10:00:00";
        book.addresses.computeIfAbsent(member.memberId, k -> new ArrayList<>()).add(address);

        PayOrderList orders = Robolectric.buildActivity(PayOrderList.class).setup().get();
        ListView rows = orders.findViewById(R.id.list);
        // The two paid orders seeded above are the two rows waited for.
        await(() -> rows.getAdapter().getCount() == 2);
        // Tapping the button before any order is ticked must only show a toast and start nothing.
        tap(orders.findViewById(R.id.payBtn));
        assertEquals("请选择开票订单", ShadowToast.getTextOfLatestToast());
        tap(orders.findViewById(R.id.check_all));
        tap(orders.findViewById(R.id.payBtn));
        BillInfoActivity info = next(orders, BillInfoActivity.class);
        // The form's amount is the float sum of both orders' prices, truncated by the int cast;
        // for prices 1234.5 and 2000 the sum 3234.5 becomes 3234, shown as "¥3234".
        int amount = (int) (Float.parseFloat(one.finialPrice) + Float.parseFloat(two.finialPrice));
        assertEquals("¥" + amount, text(info, R.id.price));

        // The header picker lists the value-added-tax headers (the form's default kind).
        pickOnlyRow(info, R.id.bill_head_rl, CommonBillHeadV1Activity.class, R.id.list);
        assertEquals("上海某某贸易公司", text(info, R.id.head_name));

        pickOnlyRow(info, R.id.bill_receiver, ContactActivity.class, R.id.listView);
        assertEquals("王五", text(info, R.id.bill_contact_name));

        pickOnlyRow(info, R.id.bill_address, AddressActivity.class, R.id.listView);

        type(info, R.id.bill_des, "请寄到公司前台");
        tap(info.findViewById(R.id.sureBtn));
        // Submitting goes through the server, so the success toast is awaited rather than read at
        // once.
        await(() -> "开发票成功".equals(ShadowToast.getTextOfLatestToast()));
        // applicationsOf keeps only this member's applications, and this is the one just filed.
        BillHandlers.Application filed = BillRig.applicationsOf(server, member).get(0);
        assertEquals(String.valueOf(amount), filed.invoiceApplyAmount);
        assertEquals("请寄到公司前台", filed.applyRemark);
        assertEquals(contact.contactId, filed.invoiceRecieverEntity.contactId);
        // Filing stamps the application's id onto the invoiced orders; order two is checked for
        // it.
        assertEquals(filed.invoiceApplyId.intValue(), two.invoiceApplyId);
        assertTrue(info.isFinishing());
    }

    @Test
    public void justPaidOrderComesTicked() {
        BillRig.paidOrder(server, member, 1);
        OrderHandlers.OrderRec paid = BillRig.paidOrder(server, member, 2);
        // The second order's sequence is passed in, so that order alone starts ticked, and the
        // button works without ticking anything.
        PayOrderList orders = Robolectric.buildActivity(PayOrderList.class,
                new Intent(RuntimeEnvironment.getApplication(), PayOrderList.class).putExtra("OrderSeq", paid.orderSeq)).setup().get();
        ListView rows = orders.findViewById(R.id.list);
        await(() -> rows.getAdapter().getCount() == 2);
        tap(orders.findViewById(R.id.payBtn));
        Intent next = shadowOf(orders).getNextStartedActivity();
        // Only the ticked order is passed on in the "myorderlist" extra.
        ArrayList<MyOrder> picked = next.getParcelableArrayListExtra("myorderlist");
        assertEquals(1, picked.size());
        assertEquals(paid.orderSeq, picked.get(0).getOrderSeq());
    }

    @Test
    public void eachMissingChoiceIsNamedAndTheServerWantsOrders() {
        // The form is opened with no orders, which is why its price reads "¥0".
        BillInfoActivity info = Robolectric.buildActivity(BillInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BillInfoActivity.class)).setup().get();
        assertEquals("¥0", text(info, R.id.price));
        tap(info.findViewById(R.id.sureBtn));
        assertNotice("请选择发票抬头");

        BillHeadBean head = new BillHeadBean();
        head.setInvoiceInfoId(BillRig.head(server, member, 0, "张三").invoiceInfoId);
        head.setInvoiceTitle("张三");
        // Result codes 9999, 99 and 999 are the ones the form accepts from the header, receiver
        // and address pickers; the header picker sets 9999 itself, as InvoiceHeadersTest checks.
        pick(info, R.id.bill_head_rl, 9999, new Intent().putExtra("BillHeadBean", head));
        tap(info.findViewById(R.id.sureBtn));
        assertNotice("请选择收票人");

        Contact contact = new Contact();
        contact.contactId = 5;
        contact.contactName = "王五";
        pick(info, R.id.bill_receiver, 99, new Intent().putExtra("contact", contact));
        tap(info.findViewById(R.id.sureBtn));
        assertNotice("请选择收票地址");

        Address address = new Address();
        address.setAddressId(6);
        address.setAddrDetail("文三路1号");
        pick(info, R.id.bill_address, 999, new Intent().putExtra("Address", address));
        tap(info.findViewById(R.id.sureBtn));
        // With all three choices made, the form sends the request, and the server refuses it for
        // having no orders. The toast is awaited because the refusal comes back asynchronously.
        await(() -> "请选择开票订单".equals(ShadowToast.getTextOfLatestToast()));
        // A refused request leaves no application stored for the member.
        assertTrue(BillRig.applicationsOf(server, member).isEmpty());
    }

    /** Opens a picker from the form, taps its one row once listed and hands the pick back. */
    private static void pickOnlyRow(BillInfoActivity info, int row, Class<? extends Activity> picker, int list) {
        tap(info.findViewById(row));
        // The intent the form started for a result is reused to build the picker, so the picker
        // sees the form's extras.
        Intent request = shadowOf(info).getNextStartedActivityForResult().intent;
        Activity screen = Robolectric.buildActivity(picker, request).setup().get();
        ListView rows = screen.findViewById(list);
        // The adapter is filled after the server reply; it is checked for null before its count.
        await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        tapRow(rows, 0);
        returnResult(info, request, screen);
    }

    /** Opens a picker from the form and hands back what it would return. */
    private static void pick(BillInfoActivity info, int row, int resultCode, Intent result) {
        tap(info.findViewById(row));
        // receiveResult delivers the code and intent to the form as if the picker had finished
        // with them; taking the started request also removes it from the shadow's queue.
        shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, resultCode, result);
    }

    /**
     * Each missing choice is reported in an alert titled "信息不全"; the alert is dismissed so the
     * next tap reaches the form.
     */
    private static void assertNotice(String message) {
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("信息不全", shadowOf(notice).getTitle().toString());
        assertEquals(message, shadowOf(notice).getMessage().toString());
        notice.dismiss();
    }
}
