package com.ixlelor.anjiilp.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The pay area's paths: payments (Alipay/UnionPay savePay, WeChat savePrePayId, updatePay), price differences
 * and refunds. Orders are the order area's ({@link OrderHandlers}).
 *
 * Rules:
 * - A payment pays either an order still to pay (the whole finialPrice) or an order's unpaid price difference (the
 *   whole difference); the amount sent must be that amount (yuan; UnionPay, payFrom "3", sends fen). The payment is
 *   recorded unpaid; updatePay with payStatus 1 marks it paid and then the order paid online (to send) or the
 *   difference paid (added to what was paid). The app decides "paid" from the payment service's answer.
 * - A refund application takes waybills of one of the member's orders that may still be refunded (paid, not sent,
 *   none asked before: the waybill's refundFlag 1); each becomes "待处理" until the back office checks it.
 *   An order paid offline (orderPayType 2) needs the account to refund to (name and number; a bank also needs its
 *   bank, refundBankType "1"). An amount, when sent, must be above 0 and at most the waybills' final prices.
 */
public class PayHandlers implements MockServer.Area {

    /** A payment: what it pays and its state. */
    public static class PayRec {
        public String payId;
        public String paySeq;
        public int orderId;
        /** 0 the order, 1 its price difference. */
        public int orderNum;
        public BigDecimal amount;
        /** 1 WeChat, 3 UnionPay or credit card, 4 Alipay. */
        public String payFrom;
        /** 0 unpaid, 1 paid. */
        public int payStatus;
    }

    /** A price difference an order owes (the app's DifferenceEntity). */
    public static class Difference {
        public int orderId;
        public String orderSeq;
        public String createTime;
        public int waybillCnt;
        public String fromProvName;
        public String toProvName;
        public String priceDifference;
        public String pricePayed;
        transient long memberId;
        public transient boolean paid;
    }

    /** A refund application. */
    public static class Refund {
        public long refundApplyId;
        public String refundApplySeq;
        public String applyTime;
        public String applyReason;
        public String applyRemark;
        public String applyAmount;
        public String accountNumber;
        public String accountName;
        public String depositBank;
        public String refundBankType;
        public String refundStatus = "待处理";
        public String checkAmount = "";
        public long memberId;
        public int orderId;
        public List<Integer> wayBillIds = new ArrayList<>();
    }

    /** Payments by paySeq; guarded by pays, like the differences and refunds. */
    public final Map<String, PayRec> pays = new LinkedHashMap<>();
    public final List<Difference> differences = new ArrayList<>();
    public final List<Refund> refunds = new ArrayList<>();
    private MockServer server;
    private boolean seeded;
    /** The merchant key WeChat's pay request is signed with (the real one is the merchant's secret). */
    private final String wechatKey = Long.toHexString(new java.security.SecureRandom().nextLong());

    @Override
    public void register(MockServer s) {
        server = s;

        // Alipay (payFrom "4") and UnionPay/credit card (payFrom "3"): records the payment, to be paid.
        s.route("ilprs/appPay/savePay", c -> {
            JsonObject b = c.json;
            int orderNum = Call.intOf(b, "orderNum", 0);
            String payFrom = Call.str(b, "payFrom", "");
            BigDecimal amount = new BigDecimal(Call.str(b, "payAmount", "0"));
            if ("3".equals(payFrom)) {
                amount = amount.movePointLeft(2);
            }
            OrderHandlers.OrderRec o = orders().order(Call.intOf(b, "orderId", 0));
            if (o == null || o.memberId != Call.intOf(b, "createUser", 0)) {
                throw new ApiError("订单不存在");
            }
            PayRec p = newPay(o, orderNum, amount, payFrom);
            Map<String, String> pay = new LinkedHashMap<>();
            pay.put("pay_id", p.payId);
            pay.put("pay_seq", p.paySeq);
            // Where a payment service would report the payment; none does here (the app reports it: updatePay).
            pay.put("notify_url", s.url() + "ilprs/appPay/notify");
            return pay;
        });

        // WeChat: carNum 0 pays the order, otherwise it is the price difference (yuan) being paid. Answers the
        // signed request the WeChat app takes, as a JSON string.
        s.route("ilprs/weChatPay/savePrePayId", c -> {
            OrderHandlers.OrderRec o = orders().orderBySeq(String.valueOf(c.param("orderSeq")));
            if (o == null) {
                throw new ApiError("订单不存在");
            }
            int carNum = c.intParam("carNum", 0);
            PayRec p = newPay(o, carNum == 0 ? 0 : 1, carNum == 0 ? null : new BigDecimal(carNum), "1");
            Map<String, String> req = new java.util.TreeMap<>();
            req.put("appid", wechat("appid"));
            req.put("partnerid", wechat("partnerid"));
            req.put("prepayid", "wx" + Long.toHexString(s.state.random.nextLong()));
            req.put("package", "Sign=WXPay");
            req.put("noncestr", Long.toHexString(s.state.random.nextLong()));
            req.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            StringBuilder text = new StringBuilder();
            for (Map.Entry<String, String> e : req.entrySet()) {
                text.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
            req.put("sign", md5(text + "key=" + wechatKey).toUpperCase());
            req.put("pay_seq", p.paySeq);
            req.put("pay_id", p.payId);
            return MockServer.GSON.toJson(req);
        });

        s.route("ilprs/appPay/updatePay", c -> {
            PayRec p;
            synchronized (pays) {
                p = pays.get(String.valueOf(c.param("paySeq")));
            }
            if (p == null || !p.payId.equals(c.param("payId"))) {
                throw new ApiError("支付记录不存在");
            }
            OrderHandlers.OrderRec o = orders().order(p.orderId);
            synchronized (pays) {
                if (p.payStatus == 1 || c.intParam("payStatus", 0) != 1) {
                    return p.paySeq;
                }
                p.payStatus = 1;
                if (p.orderNum == 0) {
                    orders().markPaid(o, 1);
                } else {
                    Difference d = unpaidDifference(o.orderId);
                    if (d != null) {
                        d.paid = true;
                        d.pricePayed = new BigDecimal(d.pricePayed).add(p.amount).toPlainString();
                        o.priceDifference = 0;
                    }
                }
            }
            return p.paySeq;
        });

        // queryType WAITFORPAY: the differences still to pay; any other: all of the member's.
        s.route("ilprs/personal/difference/all", c -> {
            State.Member m = c.member();
            boolean toPay = "WAITFORPAY".equals(c.param("queryType"));
            List<Difference> out = new ArrayList<>();
            synchronized (pays) {
                for (Difference d : differences()) {
                    if (d.memberId == m.memberId && !(toPay && d.paid)) {
                        out.add(0, d);
                    }
                }
            }
            return out;
        });

        s.route("ilprs/personal/refund/apply", c -> {
            State.Member m = c.member();
            return apply(m, c.json).refundApplySeq;
        });

        // One row a waybill of each application, newest first.
        s.route("ilprs/personal/refund/applications", c -> {
            State.Member m = c.member();
            List<Map<String, Object>> rows = new ArrayList<>();
            synchronized (pays) {
                for (Refund r : refunds) {
                    if (r.memberId != m.memberId) {
                        continue;
                    }
                    for (int id : r.wayBillIds) {
                        OrderHandlers.WayBillRec w = orders().wayBill(id);
                        Map<String, Object> row = new LinkedHashMap<>();
                        row.put("refundApplyId", r.refundApplyId);
                        row.put("refundApplySeq", r.refundApplySeq);
                        row.put("applyTime", r.applyTime);
                        row.put("refundStatus", r.refundStatus);
                        row.put("waybillFinalPrice", w.waybillFinalPrice);
                        row.put("brandId", w.brandId);
                        row.put("brandName", w.brandName);
                        row.put("carType", w.carType);
                        row.put("vin", w.vin);
                        rows.add(0, row);
                    }
                }
            }
            return rows;
        });

        s.route("ilprs/personal/refund/detail", c -> {
            State.Member m = c.member();
            Refund r = null;
            synchronized (pays) {
                for (Refund each : refunds) {
                    if (each.memberId == m.memberId && String.valueOf(each.refundApplyId).equals(c.param("refundApplyId"))) {
                        r = each;
                    }
                }
            }
            if (r == null) {
                throw new ApiError("退款申请不存在");
            }
            OrderHandlers.OrderRec o = orders().order(r.orderId);
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("refundApplySeq", r.refundApplySeq);
            d.put("applyTime", r.applyTime);
            d.put("applyReason", r.applyReason);
            d.put("applyRemark", r.applyRemark);
            d.put("refundStatus", r.refundStatus);
            d.put("checkAmount", r.checkAmount);
            d.put("fromCityAddress", o.fromCityAddress);
            d.put("toCityAddress", o.toCityAddress);
            d.put("senderDTO", o.senderDTO);
            d.put("receiverDTO", o.receiverDTO);
            List<OrderHandlers.WayBillRec> wayBills = new ArrayList<>();
            for (int id : r.wayBillIds) {
                wayBills.add(orders().wayBill(id));
            }
            d.put("wayBillDTOList", wayBills);
            return d;
        });
    }

    private OrderHandlers orders() {
        return server.area(OrderHandlers.class);
    }

    /** A new unpaid payment of an order (orderNum 0) or of its price difference (1); amount null = the amount due. */
    private PayRec newPay(OrderHandlers.OrderRec o, int orderNum, BigDecimal amount, String payFrom) {
        synchronized (pays) {
            BigDecimal due;
            if (orderNum == 0) {
                if (o.payStatus == 1 || OrderHandlers.CANCELLED.equals(o.state)) {
                    throw new ApiError(o.payStatus == 1 ? "订单已支付" : "订单已作废");
                }
                due = new BigDecimal(o.finialPrice);
            } else {
                Difference d = unpaidDifference(o.orderId);
                if (d == null) {
                    throw new ApiError("没有待补的差价");
                }
                due = new BigDecimal(d.priceDifference);
            }
            if (amount != null && amount.compareTo(due) != 0) {
                throw new ApiError("支付金额有误");
            }
            PayRec p = new PayRec();
            p.payId = String.valueOf(server.state.nextId());
            p.paySeq = "PAY" + OrderHandlers.now().replaceAll("\\D", "") + p.payId;
            p.orderId = o.orderId;
            p.orderNum = orderNum;
            p.amount = due;
            p.payFrom = payFrom;
            pays.put(p.paySeq, p);
            return p;
        }
    }

    private Difference unpaidDifference(int orderId) {
        for (Difference d : differences()) {
            if (d.orderId == orderId && !d.paid) {
                return d;
            }
        }
        return null;
    }

    /**
     * The differences, made at first use from the seed's "differences": each {mobileNum, orderState,
     * priceDifference} falls on that member's newest order in that state.
     */
    private List<Difference> differences() {
        synchronized (pays) {
            if (!seeded) {
                seeded = true;
                for (JsonObject in : server.state.seedList("differences")) {
                    State.Member m = server.state.member(Call.str(in, "mobileNum", ""));
                    for (OrderHandlers.OrderRec o : orders().ordersOf(m.memberId)) {
                        if (o.state.equals(Call.str(in, "orderState", ""))) {
                            Difference d = new Difference();
                            d.memberId = m.memberId;
                            d.orderId = o.orderId;
                            d.orderSeq = o.orderSeq;
                            d.createTime = OrderHandlers.now();
                            d.waybillCnt = o.wayBillDTOList.size();
                            d.fromProvName = Call.str(o.senderDTO, "provName", "");
                            d.toProvName = Call.str(o.receiverDTO, "provName", "");
                            d.priceDifference = Call.str(in, "priceDifference", "0");
                            d.pricePayed = o.finialPrice;
                            o.priceDifference = Integer.parseInt(d.priceDifference);
                            differences.add(d);
                            break;
                        }
                    }
                }
            }
            return differences;
        }
    }

    /** ilprs/personal/refund/apply: waybillIds [..] or waybillId; see the class comment for the rules. */
    private Refund apply(State.Member m, JsonObject b) {
        List<Integer> ids = new ArrayList<>();
        if (b.has("waybillIds") && b.get("waybillIds").isJsonArray()) {
            for (JsonElement e : b.getAsJsonArray("waybillIds")) {
                ids.add((int) Double.parseDouble(e.getAsString()));
            }
        } else if (Call.str(b, "waybillId", null) != null) {
            ids.add(Call.intOf(b, "waybillId", 0));
        }
        if (ids.isEmpty()) {
            throw new ApiError("请选择退款运单");
        }
        String reason = Call.str(b, "applyReason", "");
        if (reason.isEmpty()) {
            throw new ApiError("请填写退款原因");
        }
        synchronized (pays) {
            OrderHandlers.OrderRec o = null;
            BigDecimal total = BigDecimal.ZERO;
            for (int id : ids) {
                OrderHandlers.WayBillRec w = orders().wayBill(id);
                OrderHandlers.OrderRec of = w == null ? null : orders().order(w.orderId);
                if (of == null || of.memberId != m.memberId || o != null && of != o) {
                    throw new ApiError("运单不存在");
                }
                if (w.refundFlag != 1) {
                    throw new ApiError(w.refundStatus != null ? "已申请退款" : "该运单不能退款");
                }
                o = of;
                total = total.add(new BigDecimal(w.waybillFinalPrice));
            }
            Refund r = new Refund();
            r.accountNumber = Call.str(b, "accountNumber", "");
            r.accountName = Call.str(b, "accountName", "");
            r.depositBank = Call.str(b, "depositBank", "");
            r.refundBankType = Call.str(b, "refundBankType", "");
            if (o.orderPayType != 1 && (r.accountNumber.isEmpty() || r.accountName.isEmpty()
                    || "1".equals(r.refundBankType) && r.depositBank.isEmpty())) {
                throw new ApiError("请填写退款账号");
            }
            r.applyAmount = Call.str(b, "applyAmount", total.toPlainString());
            BigDecimal amount = new BigDecimal(r.applyAmount);
            if (amount.signum() <= 0 || amount.compareTo(total) > 0) {
                throw new ApiError("退款金额有误");
            }
            r.refundApplyId = server.state.nextId();
            r.applyTime = OrderHandlers.now();
            r.refundApplySeq = "TK" + r.applyTime.replaceAll("\\D", "") + r.refundApplyId;
            r.applyReason = reasonName(reason);
            r.applyRemark = Call.str(b, "applyRemark", "");
            r.memberId = m.memberId;
            r.orderId = o.orderId;
            r.wayBillIds.addAll(ids);
            for (int id : ids) {
                OrderHandlers.WayBillRec w = orders().wayBill(id);
                w.refundStatus = r.refundStatus;
                w.refundFlag = 0;
            }
            refunds.add(r);
            return r;
        }
    }

    /** A cancel reason's code (the seed's "cancelReasons") as its name; any other text as it is. */
    private String reasonName(String reason) {
        for (JsonObject e : server.state.seedList("cancelReasons")) {
            if (reason.equals(Call.str(e, "dictCode", null))) {
                return Call.str(e, "dictName", reason);
            }
        }
        return reason;
    }

    /** The merchant's WeChat app id and merchant number (the seed's "wechatPay"). */
    private String wechat(String key) {
        return Call.str(server.state.seed.getAsJsonObject("wechatPay"), key, "");
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte x : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", x));
        }
        return hex.toString();
    }
}
