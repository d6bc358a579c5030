package com.ixlelor.anjiilp.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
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
        String payTaxImageBase64 = "";
        String aptitudeAttachmentId;
    }

    /** An invoice header, in the shape of the app's BillHeadBean. */
    public static class Head {
        transient long memberId;
        String invoiceInfoId;
        String invoiceSeq;
        String invoiceTitle;
        int invoiceType;
        String taxpayerNumber;
        String invoiceAddress;
        String invoiceTel;
        String depositBank;
        String bankAccount;
        List<Picture> payTaxImageBase64List = new ArrayList<>();
    }

    /** Where an invoice goes (InvoiceRecieverEntity). */
    public static class Receiver {
        String invoiceInfoId;
        long contactId;
        long addressId;
    }

    /** An invoice application, in the shape of the app's InvoiceApplyDTO (without its orderList). */
    public static class Application {
        transient long memberId;
        transient List<Integer> orderIds = new ArrayList<>();
        Long invoiceApplyId;
        String invoiceApplySeq;
        String invoiceApplyDate;
        String invoiceApplyAmount;
        String invoiceApplyStatus;
        String invoiceApplyStatusName;
        String invoiceStatus;
        /** 1: the application can still be cancelled (only while waiting). */
        int invoiceCancel;
        String invoiceSeq;
        String invoiceMakeoutDate;
        String expressCompanyName;
        String expressNumber;
        String applyRemark;
        String approvalRemark;
        Receiver invoiceRecieverEntity;
    }

    public final List<Head> heads = new CopyOnWriteArrayList<>();
    public final List<Application> applications = new CopyOnWriteArrayList<>();
    /** Stored pictures by attachment id (also for other areas, see storePicture). */
    private final Map<String, byte[]> pictures = new ConcurrentHashMap<>();
    private MockServer server;

    @Override
    public void register(MockServer s) {
        server = s;
        seed(s.state);

        // The picture URL the app builds from Params.BILLHEADICON.
        s.route("ilprs/common/attachment/download", c -> {
            c.member();
            byte[] bytes = pictures.get(String.valueOf(c.param("attachmentId")));
            if (bytes == null) {
                throw new ApiError("图片不存在");
            }
            return new Raw(bytes.length > 3 && bytes[0] == (byte) 0xFF ? "image/jpeg" : "image/png", bytes);
        });

        s.route("ilprs/personal/invoice/infos", c -> {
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

        s.route("ilprs/personal/invoice/info", c -> head(c.member(), c.param("infoId")));

        s.route("ilprs/personal/invoice/add", c -> {
            State.Member m = c.member();
            Head h = new Head();
            h.memberId = m.memberId;
            h.invoiceInfoId = String.valueOf(s.state.nextId());
            h.invoiceSeq = "TT" + h.invoiceInfoId;
            fill(h, c.json);
            heads.add(h);
            return h.invoiceInfoId;
        });

        s.route("ilprs/personal/invoice/modify", c -> {
            Head h = head(c.member(), c.param("invoiceInfoId"));
            fill(h, c.json);
            return h.invoiceInfoId;
        });

        s.route("ilprs/personal/invoice/apply", c -> {
            State.Member m = c.member();
            return apply(m, c.json);
        });

        s.route("ilprs/personal/invoice/applications", c -> {
            State.Member m = c.member();
            List<Application> list = new ArrayList<>();
            for (Application a : applications) {
                if (a.memberId == m.memberId) {
                    list.add(0, a);
                }
            }
            return list;
        });

        s.route("ilprs/personal/invoice/application", c -> application(c.member(), c.param("applyId")));

        // Only a waiting application can be cancelled; its orders can then be invoiced again.
        s.route("ilprs/personal/invoice/cancelApply", c -> {
            Application a = application(c.member(), c.param("applyId"));
            if (!WAITING.equals(a.invoiceStatus)) {
                throw new ApiError("该发票申请不能取消");
            }
            setStatus(a, CANCELLED);
            a.approvalRemark = "用户取消申请";
            return "取消成功";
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

    /** The ids of the orders in the member's waiting or made-out applications. */
    public List<Integer> invoicedOrderIds(State.Member m) {
        List<Integer> ids = new ArrayList<>();
        for (Application a : applications) {
            if (a.memberId == m.memberId && !CANCELLED.equals(a.invoiceStatus)) {
                ids.addAll(a.orderIds);
            }
        }
        return ids;
    }

    /** The ids of the orders of one of the member's applications. */
    public List<Integer> orderIdsOf(State.Member m, String applyId) {
        return application(m, applyId).orderIds;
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
     * Files an application (InvoiceApplyBody). Rules: the header must be the member's; there must be
     * at least one order, each the member's, paid and in no waiting or made-out application; the
     * amount must be the orders' prices summed and cut to a whole number, as the app computes it.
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
        if (ids.isEmpty()) {
            throw new ApiError("请选择开票订单");
        }
        List<Integer> invoiced = invoicedOrderIds(m);
        float sum = 0;
        for (Integer id : ids) {
            JsonObject order = invoiceableOrder(m, id);
            if (order == null || invoiced.contains(id)) {
                throw new ApiError("订单不能开票");
            }
            sum += Float.parseFloat(order.get("finialPrice").getAsString());
        }
        int amount = (int) sum;
        if (!body.has("invoiceApplyAmount") || body.get("invoiceApplyAmount").getAsInt() != amount) {
            throw new ApiError("发票金额与订单不符");
        }
        Application a = new Application();
        a.memberId = m.memberId;
        a.orderIds = ids;
        a.invoiceApplyId = (long) server.state.nextId();
        a.invoiceApplyDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        a.invoiceApplySeq = "FP" + a.invoiceApplyDate.substring(0, 10).replace("-", "") + a.invoiceApplyId;
        a.invoiceApplyAmount = String.valueOf(amount);
        a.applyRemark = body.has("applyRemark") && !body.get("applyRemark").isJsonNull() ? body.get("applyRemark").getAsString() : "";
        a.invoiceRecieverEntity = r;
        setStatus(a, WAITING);
        applications.add(a);
        List<Head> list = new ArrayList<>();
        for (Head h : heads) {
            if (h.memberId == m.memberId) {
                list.add(h);
            }
        }
        return list;
    }

    /** The member's order with this id if it is paid (so it can be invoiced), else null. */
    private JsonObject invoiceableOrder(State.Member m, int orderId) {
        // PHASE B: read the order from OrderHandlers (server.area(OrderHandlers.class)).
        return null;
    }

    private static void setStatus(Application a, String status) {
        a.invoiceStatus = status;
        a.invoiceApplyStatus = status;
        a.invoiceApplyStatusName = WAITING.equals(status) ? "待开具" : MADE_OUT.equals(status) ? "已开具" : "已取消";
        a.invoiceCancel = WAITING.equals(status) ? 1 : 0;
    }

    private void seed(State state) {
        JsonObject seed = state.seed.has("invoices") ? state.seed.getAsJsonObject("invoices") : new JsonObject();
        if (seed.has("heads")) {
            for (JsonElement e : seed.getAsJsonArray("heads")) {
                Head h = MockServer.GSON.fromJson(e, Head.class);
                h.memberId = state.member(e.getAsJsonObject().get("mobileNum").getAsString()).memberId;
                heads.add(h);
            }
        }
        if (seed.has("applications")) {
            for (JsonElement e : seed.getAsJsonArray("applications")) {
                Application a = MockServer.GSON.fromJson(e, Application.class);
                a.memberId = state.member(e.getAsJsonObject().get("mobileNum").getAsString()).memberId;
                setStatus(a, a.invoiceStatus);
                applications.add(a);
            }
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
