package com.ixlelor.anjiilp.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The bill area's paths: invoice headers (with their 纳税人认定 pictures), invoice applications and the
 * pictures themselves, served back by attachmentId. Seed key "invoices": {"heads": [...],
 * "applications": [...]}, each entry naming its owner by "mobileNum".
 */
public class BillHandlers implements MockServer.Area {

    /** Application states: invoiceStatus / invoiceApplyStatus codes and their names. */
    static final String WAITING = "0";
    static final String MADE_OUT = "1";
    static final String CANCELLED = "3";

    /** A header may carry at most this many pictures (the form's limit). */
    static final int MAX_PICTURES = 3;

    /** One picture of a header; the server keeps the bytes and sends back the id only. */
    public static class Picture {
        public String payTaxImageBase64 = "";
        public String aptitudeAttachmentId;
    }

    /** An invoice header, in the shape of the app's BillHeadBean. */
    public static class Head {
        public transient long memberId;
        public String invoiceInfoId;
        public String invoiceSeq;
        public String invoiceTitle;
        public int invoiceType;
        public String taxpayerNumber;
        public String invoiceAddress;
        public String invoiceTel;
        public String depositBank;
        public String bankAccount;
        public List<Picture> payTaxImageBase64List = new ArrayList<>();
    }

    /** Where an invoice goes (InvoiceRecieverEntity). */
    public static class Receiver {
        public String invoiceInfoId;
        public long contactId;
        public long addressId;
    }

    /** An invoice application, in the shape of the app's InvoiceApplyDTO (without its orderList). */
    public static class Application {
        public transient long memberId;
        public Long invoiceApplyId;
        public String invoiceApplySeq;
        public String invoiceApplyDate;
        public String invoiceApplyAmount;
        public String invoiceApplyStatus;
        public String invoiceApplyStatusName;
        public String invoiceStatus;
        /** 1: the application can still be cancelled (only while waiting). */
        public int invoiceCancel;
        public String invoiceSeq;
        public String invoiceMakeoutDate;
        public String expressCompanyName;
        public String expressNumber;
        public String applyRemark;
        public String approvalRemark;
        public Receiver invoiceRecieverEntity;
    }

    public final List<Head> heads = new CopyOnWriteArrayList<>();
    public final List<Application> applications = new CopyOnWriteArrayList<>();
    /** Stored pictures by attachment id (also for other areas, see storePicture). */
    public final Map<String, byte[]> pictures = new ConcurrentHashMap<>();
    private MockServer server;
    private boolean seeded;

    @Override
    public void register(MockServer s) {
        server = s;

        // The picture URL the app builds from Params.BILLHEADICON.
        route(s, "ilprs/common/attachment/download", c -> {
            c.member();
            byte[] bytes = pictures.get(String.valueOf(c.param("attachmentId")));
            if (bytes == null) {
                throw new ApiError("图片不存在");
            }
            return new Raw(bytes.length > 3 && bytes[0] == (byte) 0xFF ? "image/jpeg" : "image/png", bytes);
        });

        route(s, "ilprs/personal/invoice/infos", c -> {
            State.Member m = c.member();
            String type = c.param("invoiceType");
            List<Head> list = new ArrayList<>();
            for (Head h : heads) {
                if (h.memberId == m.memberId && (type == null || type.equals(String.valueOf(h.invoiceType)))) {
                    list.add(h);
                }
            }
            return list;
        });

        route(s, "ilprs/personal/invoice/info", c -> head(c.member(), c.param("infoId")));

        route(s, "ilprs/personal/invoice/add", c -> {
            State.Member m = c.member();
            Head h = new Head();
            h.memberId = m.memberId;
            h.invoiceInfoId = String.valueOf(s.state.nextId());
            h.invoiceSeq = "TT" + h.invoiceInfoId;
            fill(h, c.json);
            heads.add(h);
            return h.invoiceInfoId;
        });

        route(s, "ilprs/personal/invoice/modify", c -> {
            Head h = head(c.member(), c.param("invoiceInfoId"));
            fill(h, c.json);
            return h.invoiceInfoId;
        });

        route(s, "ilprs/personal/invoice/apply", c -> {
            State.Member m = c.member();
            return apply(m, c.json);
        });

        route(s, "ilprs/personal/invoice/applications", c -> {
            State.Member m = c.member();
            List<Application> list = new ArrayList<>();
            for (Application a : applications) {
                if (a.memberId == m.memberId) {
                    list.add(0, a);
                }
            }
            return list;
        });

        route(s, "ilprs/personal/invoice/application", c -> application(c.member(), c.param("applyId")));

        // Only a waiting application can be cancelled; its orders can then be invoiced again.
        route(s, "ilprs/personal/invoice/cancelApply", c -> {
            Application a = application(c.member(), c.param("applyId"));
            if (!WAITING.equals(a.invoiceStatus)) {
                throw new ApiError("该发票申请不能取消");
            }
            OrderHandlers store = s.area(OrderHandlers.class);
            synchronized (store.orders) {
                for (OrderHandlers.OrderRec o : store.orders.values()) {
                    if (o.invoiceApplyId == a.invoiceApplyId) {
                        o.invoiceApplyId = 0;
                    }
                }
            }
            setStatus(a, CANCELLED);
            a.approvalRemark = "用户取消申请";
            return "取消成功";
        });
    }

    /** Registers a path whose handler first makes sure the seed is in (it needs the orders area). */
    private void route(MockServer s, String path, MockServer.Route r) {
        s.route(path, c -> {
            seedOnce();
            return r.handle(c);
        });
    }

    /**
     * Stores a picture given as base64 (a "data:...;base64," prefix is allowed) and returns its
     * attachment id, which the BILLHEADICON path serves. Refuses data that is no base64.
     */
    public String storePicture(String base64) {
        String data = base64.substring(base64.indexOf(',') + 1).trim();
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(data);
        } catch (IllegalArgumentException e) {
            throw new ApiError("图片格式不正确");
        }
        if (bytes.length == 0) {
            throw new ApiError("图片格式不正确");
        }
        String id = String.valueOf(server.state.nextId());
        pictures.put(id, bytes);
        return id;
    }

    private Head head(State.Member m, String infoId) {
        for (Head h : heads) {
            if (h.memberId == m.memberId && h.invoiceInfoId.equals(infoId)) {
                return h;
            }
        }
        throw new ApiError("发票抬头不存在");
    }

    private Application application(State.Member m, String applyId) {
        for (Application a : applications) {
            if (a.memberId == m.memberId && String.valueOf(a.invoiceApplyId).equals(applyId)) {
                return a;
            }
        }
        throw new ApiError("发票申请不存在");
    }

    /**
     * Copies a header body (ModifyInvoiceOut) into h. Rules: a title always; a value-added-tax header
     * (type 1) also needs taxpayer number, address, phone, bank, account and 1 to 3 pictures, each new
     * base64 data or the attachment id of a picture already stored.
     */
    private void fill(Head h, JsonObject body) {
        Head in = MockServer.GSON.fromJson(body, Head.class);
        if (isEmpty(in.invoiceTitle)) {
            throw new ApiError("发票抬头不能为空");
        }
        if (in.invoiceType != 0 && in.invoiceType != 1) {
            throw new ApiError("发票类型不正确");
        }
        List<Picture> kept = new ArrayList<>();
        if (in.invoiceType == 1) {
            if (isEmpty(in.taxpayerNumber) || isEmpty(in.invoiceAddress) || isEmpty(in.invoiceTel)
                    || isEmpty(in.depositBank) || isEmpty(in.bankAccount)) {
                throw new ApiError("增值税发票信息不全");
            }
            List<Picture> sent = in.payTaxImageBase64List == null ? new ArrayList<Picture>() : in.payTaxImageBase64List;
            if (sent.isEmpty() || sent.size() > MAX_PICTURES) {
                throw new ApiError("纳税人认定需1到3张图片");
            }
            for (Picture p : sent) {
                Picture k = new Picture();
                if (!isEmpty(p.payTaxImageBase64)) {
                    k.aptitudeAttachmentId = storePicture(p.payTaxImageBase64);
                } else if (p.aptitudeAttachmentId != null && pictures.containsKey(p.aptitudeAttachmentId)) {
                    k.aptitudeAttachmentId = p.aptitudeAttachmentId;
                } else {
                    throw new ApiError("图片不存在");
                }
                kept.add(k);
            }
        }
        h.invoiceTitle = in.invoiceTitle;
        h.invoiceType = in.invoiceType;
        h.taxpayerNumber = in.taxpayerNumber;
        h.invoiceAddress = in.invoiceAddress;
        h.invoiceTel = in.invoiceTel;
        h.depositBank = in.depositBank;
        h.bankAccount = in.bankAccount;
        h.payTaxImageBase64List = kept;
    }

    /**
     * Files an application (InvoiceApplyBody). Rules: the header must be the member's and a receiver
     * and address chosen; there must be at least one order, each the member's, paid, not cancelled
     * and in no other application (what ilprs/order/all lists as MYAVAILABLEINVOICE); the amount must
     * be the orders' prices summed and cut to a whole number, as the app computes it. The orders are
     * then marked with the application (OrderRec.invoiceApplyId), which INVOICEDORDER lists.
     */
    private List<Head> apply(State.Member m, JsonObject body) {
        JsonObject receiver = body.has("invoiceRecieverEntity") && body.get("invoiceRecieverEntity").isJsonObject()
                ? body.getAsJsonObject("invoiceRecieverEntity") : new JsonObject();
        Receiver r = MockServer.GSON.fromJson(receiver, Receiver.class);
        head(m, r.invoiceInfoId);
        if (r.contactId <= 0 || r.addressId <= 0) {
            throw new ApiError("请选择收票人和收票地址");
        }
        List<Integer> ids = new ArrayList<>();
        if (body.has("orderList") && body.get("orderList").isJsonArray()) {
            for (JsonElement e : body.getAsJsonArray("orderList")) {
                ids.add(e.getAsJsonObject().get("orderId").getAsInt());
            }
        }
        int sent = body.has("invoiceApplyAmount") ? body.get("invoiceApplyAmount").getAsInt() : -1;
        String remark = Call.str(body, "applyRemark");
        Application a = fileApplication(m, ids, sent);
        a.applyRemark = remark;
        a.invoiceRecieverEntity = r;
        List<Head> list = new ArrayList<>();
        for (Head h : heads) {
            if (h.memberId == m.memberId) {
                list.add(h);
            }
        }
        return list;
    }

    /**
     * Makes a waiting application of these orders (rules above); amount -1 takes the computed one
     * (for the seed and tests).
     */
    public Application fileApplication(State.Member m, List<Integer> ids, int amount) {
        if (ids.isEmpty()) {
            throw new ApiError("请选择开票订单");
        }
        OrderHandlers store = server.area(OrderHandlers.class);
        synchronized (store.orders) {
            List<OrderHandlers.OrderRec> orders = new ArrayList<>();
            float sum = 0;
            for (Integer id : ids) {
                OrderHandlers.OrderRec o = store.order(id);
                if (o == null || o.memberId != m.memberId || o.payStatus != 1
                        || OrderHandlers.CANCELLED.equals(o.state) || o.invoiceApplyId != 0 || orders.contains(o)) {
                    throw new ApiError("订单不能开票");
                }
                orders.add(o);
                sum += Float.parseFloat(o.finialPrice);
            }
            if (amount >= 0 && amount != (int) sum) {
                throw new ApiError("发票金额与订单不符");
            }
            Application a = new Application();
            a.memberId = m.memberId;
            a.invoiceApplyId = (long) server.state.nextId();
            a.invoiceApplyDate = OrderHandlers.now();
            a.invoiceApplySeq = "FP" + a.invoiceApplyDate.substring(0, 10).replace("-", "") + a.invoiceApplyId;
            a.invoiceApplyAmount = String.valueOf((int) sum);
            setStatus(a, WAITING);
            for (OrderHandlers.OrderRec o : orders) {
                o.invoiceApplyId = a.invoiceApplyId.intValue();
            }
            applications.add(a);
            return a;
        }
    }

    private static void setStatus(Application a, String status) {
        a.invoiceStatus = status;
        a.invoiceApplyStatus = status;
        a.invoiceApplyStatusName = WAITING.equals(status) ? "待开具" : MADE_OUT.equals(status) ? "已开具" : "已取消";
        a.invoiceCancel = WAITING.equals(status) ? 1 : 0;
    }

    private synchronized void seedOnce() {
        if (seeded) {
            return;
        }
        seeded = true;
        State state = server.state;
        JsonObject seed = state.seed.has("invoices") ? state.seed.getAsJsonObject("invoices") : new JsonObject();
        if (seed.has("heads")) {
            for (JsonElement e : seed.getAsJsonArray("heads")) {
                Head h = new Head();
                h.memberId = state.member(e.getAsJsonObject().get("mobileNum").getAsString()).memberId;
                h.invoiceInfoId = String.valueOf(state.nextId());
                h.invoiceSeq = "TT" + h.invoiceInfoId;
                fill(h, e.getAsJsonObject());
                heads.add(h);
            }
        }
        if (seed.has("applications")) {
            // Each takes the member's paid orders in "orderState" that are in no application yet.
            for (JsonElement e : seed.getAsJsonArray("applications")) {
                JsonObject in = e.getAsJsonObject();
                State.Member m = state.member(in.get("mobileNum").getAsString());
                List<Integer> ids = new ArrayList<>();
                for (OrderHandlers.OrderRec o : server.area(OrderHandlers.class).ordersOf(m.memberId)) {
                    if (o.state.equals(in.get("orderState").getAsString()) && o.payStatus == 1 && o.invoiceApplyId == 0) {
                        ids.add(o.orderId);
                    }
                }
                Application a = fileApplication(m, ids, -1);
                Application given = MockServer.GSON.fromJson(in, Application.class);
                a.applyRemark = given.applyRemark;
                a.invoiceSeq = given.invoiceSeq;
                a.invoiceMakeoutDate = given.invoiceMakeoutDate;
                a.expressCompanyName = given.expressCompanyName;
                a.expressNumber = given.expressNumber;
                a.invoiceRecieverEntity = given.invoiceRecieverEntity;
                setStatus(a, given.invoiceStatus);
            }
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
