package com.ixlelor.anjiilp.bill;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixlelor.anjiilp.server.BillHandlers;
import com.ixlelor.anjiilp.server.MockServer;
import com.ixlelor.anjiilp.server.OrderHandlers;
import com.ixlelor.anjiilp.server.State;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The invoice tests' data: paid orders, invoice headers and applications as the server keeps them. */
final class BillRig {

    private BillRig() {
    }

    /** A paid order of the member with this many cars, Shanghai to Beijing, in the order store. */
    static OrderHandlers.OrderRec paidOrder(MockServer server, State.Member m, int cars) {
        JsonObject sender = JsonParser.parseString("{\"senderName\":\"张伟\",\"senderMobile\":\"13800138000\","
                + "\"provCode\":\"310000\",\"provName\":\"上海市\",\"cityCode\":\"310100\",\"cityName\":\"上海市\","
                + "\"distName\":\"浦东新区\",\"addrDetail\":\"世纪大道100号\"}").getAsJsonObject();
        JsonObject receiver = JsonParser.parseString("{\"receiverName\":\"李娜\",\"receiverMobile\":\"13900139000\","
                + "\"provCode\":\"110000\",\"provName\":\"北京市\",\"cityCode\":\"110100\",\"cityName\":\"北京市\","
                + "\"distName\":\"朝阳区\",\"addrDetail\":\"建国路88号\"}").getAsJsonObject();
        JsonArray wayBills = JsonParser.parseString("[{\"brandId\":\"1\",\"brandName\":\"大众\",\"carTypeId\":\"101\","
                + "\"carType\":\"朗逸\",\"lookLike\":1,\"carNum\":" + cars + "}]").getAsJsonArray();
        OrderHandlers store = server.area(OrderHandlers.class);
        OrderHandlers.OrderRec o = store.create(m.memberId, sender, receiver, wayBills, 500020002, 500030002, null, 0);
        store.markPaid(o, 1);
        return o;
    }

    /** An invoice header of the member as the server keeps it; a VAT one (type 1) with all its fields. */
    static BillHandlers.Head head(MockServer server, State.Member m, int type, String title) {
        BillHandlers.Head h = new BillHandlers.Head();
        h.memberId = m.memberId;
        h.invoiceInfoId = String.valueOf(server.state.nextId());
        h.invoiceTitle = title;
        h.invoiceType = type;
        if (type == 1) {
            h.taxpayerNumber = "91310000TEST0001";
            h.invoiceAddress = "上海市黄浦区中山东一路1号";
            h.invoiceTel = "021-60000000";
            h.depositBank = "工商银行上海分行";
            h.bankAccount = "6222000011112222";
            BillHandlers.Picture p = new BillHandlers.Picture();
            p.aptitudeAttachmentId = server.area(BillHandlers.class).storePicture("iVBORw0KGgo=");
            h.payTaxImageBase64List.add(p);
        }
        server.area(BillHandlers.class).heads.add(h);
        return h;
    }

    /** A waiting invoice application of these orders. */
    static BillHandlers.Application application(MockServer server, State.Member m, OrderHandlers.OrderRec... orders) {
        Integer[] ids = new Integer[orders.length];
        for (int i = 0; i < orders.length; i++) {
            ids[i] = orders[i].orderId;
        }
        return server.area(BillHandlers.class).fileApplication(m, Arrays.asList(ids), -1);
    }

    /** The member's invoice applications as the server keeps them (the seed has others'). */
    static List<BillHandlers.Application> applicationsOf(MockServer server, State.Member m) {
        List<BillHandlers.Application> list = new ArrayList<>();
        for (BillHandlers.Application a : server.area(BillHandlers.class).applications) {
            if (a.memberId == m.memberId) {
                list.add(a);
            }
        }
        return list;
    }
}
