package com.ixlelor.anjiilp.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import static com.ixlelor.anjiilp.server.Call.intOf;
import static com.ixlelor.anjiilp.server.Call.str;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The order area's paths and the ORDER STORE the other areas use.
 *
 * An order keeps its state ({@link #TO_PAY} ... {@link #CANCELLED}) and its waybills, one waybill a car.
 * Other areas reach it lazily inside a route: {@code s.area(OrderHandlers.class)}, then
 * {@link #order(int)}, {@link #orderBySeq(String)}, {@link #wayBill(int)}, {@link #ordersOf(long)}, {@link #create},
 * {@link #markPaid(OrderRec, int)}, {@link #setState(OrderRec, String)}, {@link #addDispatch(WayBillRec, String)}.
 * Call them under {@code synchronized (orders)} when changing more than one field.
 * The records serialise (Gson) to what the app's MyOrder / MyOrderDTO / WayBill read; transient fields stay inside.
 */
public class OrderHandlers implements MockServer.Area {

    /** Order states. The app's tabs: 待付款, 待发车, 运输跟踪, 待收车, 待评价; then done or cancelled. */
    public static final String TO_PAY = "TO_PAY";
    public static final String TO_SEND = "TO_SEND";
    public static final String IN_TRANSPORT = "IN_TRANSPORT";
    public static final String TO_RECEIVE = "TO_RECEIVE";
    public static final String TO_EVALUATE = "TO_EVALUATE";
    public static final String DONE = "DONE";
    public static final String CANCELLED = "CANCELLED";

    /** Label the user sees for each state (MyOrder.orderStatus). */
    static final Map<String, String> LABELS = new LinkedHashMap<>();

    static {
        LABELS.put(TO_PAY, "待付款");
        LABELS.put(TO_SEND, "待发车");
        LABELS.put(IN_TRANSPORT, "运输中");
        LABELS.put(TO_RECEIVE, "待收车");
        LABELS.put(TO_EVALUATE, "待评价");
        LABELS.put(DONE, "已完成");
        LABELS.put(CANCELLED, "已作废");
    }

    /** Send/receive modes: 500020001 customer brings the car, 500020002 picked up; 500030001 customer collects, 500030002 delivered. */
    public static final int SEND_SELF = 500020001;
    public static final int RECEIVE_SELF = 500030001;
    /** Rows a page of ilprs/order/all holds. */
    static final int PAGE = 10;

    /** One stop of a waybill's transport (DispatchInfoListDTO). */
    public static class Dispatch {
        public int dispatchId;
        public String dispatchTime;
        public String dispatchPlace;
    }

    /** One car of an order (the app's WayBill). */
    public static class WayBillRec {
        public int wayBillId;
        public String brandId;
        public String brandName;
        public String carTypeId;
        public String carType;
        public int carNum = 1;
        public int lookLike;
        /** Known once the car is handed over; "" before. */
        public String vin = "";
        public String waybillOriginalPrice;
        public String waybillFinalPrice;
        public String updateTime;
        /** Where the car is now (last dispatch place, or the sender's city). */
        public String dispatchPlace;
        public String dispatchTime;
        public String planningLeavingTime;
        public String planningArrivingTime;
        /** 1 driver, 2 warehouse. */
        public int driverType = 1;
        public long subMissionId;
        public long dlvUserId;
        /** 1 while the transport may still be cancelled (paid, not yet sent, no refund asked). */
        public int refundFlag;
        /** null, or the refund's state set by the pay area (e.g. "待处理"). */
        public String refundStatus;
        public transient int orderId;
        public final transient List<Dispatch> dispatches = new ArrayList<>();
    }

    /** An order (the app's MyOrder and MyOrderDTO). */
    public static class OrderRec {
        public int orderId;
        public String orderSeq;
        public String orderCreateTime;
        /** The state's label; kept in step by {@link #setState}. */
        public String orderStatus;
        public String updateTime;
        public int carNum;
        /** Amount to pay in yuan, after discounts (sic: the app's name). */
        public String finialPrice;
        public String fromCityAddress;
        public String toCityAddress;
        public List<WayBillRec> wayBillDTOList = new ArrayList<>();
        public JsonObject senderDTO;
        public JsonObject receiverDTO;
        public String payTime;
        /** When the cars were received. */
        public String getTime;
        /** 0 unpaid, 1 paid. */
        public int payStatus;
        /** Price difference still to pay (pay/bill areas), yuan. */
        public int priceDifference;
        /** Coupon deduction, yuan. */
        public String discountMinusPrice = "0";
        /** Points deduction, yuan. */
        public int pointsDiscountMinusPrice;
        /** 1 while the order may be cancelled (unpaid). */
        public int orderCancelFlag;
        /** 1 paid online, 2 offline. */
        public int orderPayType = 1;

        public transient String state;
        public transient long memberId;
        public transient int sendType;
        public transient int receiveType;
        public transient int needInsurance;
        public transient int normalDriving;
        public transient int vehicleNeworold;
        public transient String orderType;
        public transient String luckDetailId;
        /** The invoice application this order is in (bill area), 0 = none. */
        public transient int invoiceApplyId;
    }

    /** Every order by id. */
    public final Map<Integer, OrderRec> orders = new LinkedHashMap<>();
    private MockServer server;

    // ---------------------------------------------------------------- store API for the other areas

    /** The order with this id, or null. */
    public OrderRec order(int orderId) {
        synchronized (orders) {
            return orders.get(orderId);
        }
    }

    /** The member's order with this id; none, or another member's, is refused with the message. */
    public OrderRec ownOrder(State.Member m, int orderId, String refusal) {
        OrderRec o = order(orderId);
        if (o == null || o.memberId != m.memberId) {
            throw new ApiError(refusal);
        }
        return o;
    }

    /** The member's waybill with this id; none, or another member's, is refused. */
    public WayBillRec ownWayBill(State.Member m, int wayBillId) {
        WayBillRec w = wayBill(wayBillId);
        OrderRec o = w == null ? null : order(w.orderId);
        if (o == null || o.memberId != m.memberId) {
            throw new ApiError("运单不存在");
        }
        return w;
    }

    /** The order with this number (orderSeq), or null. */
    public OrderRec orderBySeq(String seq) {
        synchronized (orders) {
            for (OrderRec o : orders.values()) {
                if (o.orderSeq.equals(seq)) {
                    return o;
                }
            }
            return null;
        }
    }

    /** The waybill with this id, or null. */
    public WayBillRec wayBill(int wayBillId) {
        synchronized (orders) {
            for (OrderRec o : orders.values()) {
                for (WayBillRec w : o.wayBillDTOList) {
                    if (w.wayBillId == wayBillId) {
                        return w;
                    }
                }
            }
            return null;
        }
    }

    /** A member's orders, newest first. */
    public List<OrderRec> ordersOf(long memberId) {
        List<OrderRec> list = new ArrayList<>();
        synchronized (orders) {
            for (OrderRec o : orders.values()) {
                if (o.memberId == memberId) {
                    list.add(0, o);
                }
            }
        }
        return list;
    }

    /** Moves an order to a state; keeps its label, flags and update time in step. */
    public void setState(OrderRec o, String state) {
        synchronized (orders) {
            o.state = state;
            o.orderStatus = LABELS.get(state);
            o.orderCancelFlag = TO_PAY.equals(state) ? 1 : 0;
            o.updateTime = now();
            if (TO_EVALUATE.equals(state) && o.getTime == null) {
                o.getTime = o.updateTime;
            }
            for (WayBillRec w : o.wayBillDTOList) {
                w.updateTime = o.updateTime;
                // Transport can be cancelled while a paid car waits to be sent and no refund is asked for.
                w.refundFlag = TO_SEND.equals(state) && w.refundStatus == null ? 1 : 0;
            }
        }
    }

    /** Records a payment (pay area): an unpaid order becomes to-send. payType 1 online, 2 offline. */
    public void markPaid(OrderRec o, int payType) {
        synchronized (orders) {
            o.payStatus = 1;
            o.orderPayType = payType;
            o.payTime = now();
            if (TO_PAY.equals(o.state)) {
                setState(o, TO_SEND);
            }
        }
    }

    /** Adds a stop to a waybill's tracking; the car is now there. */
    public void addDispatch(WayBillRec w, String place) {
        synchronized (orders) {
            Dispatch d = new Dispatch();
            d.dispatchId = server.state.nextId();
            d.dispatchTime = now();
            d.dispatchPlace = place;
            w.dispatches.add(d);
            w.dispatchPlace = place;
            w.dispatchTime = d.dispatchTime;
            w.updateTime = d.dispatchTime;
        }
    }

    /** "yyyy-MM-dd HH:mm:ss" of now. */
    public static String now() {
        return time(System.currentTimeMillis());
    }

    /** "yyyy-MM-dd HH:mm:ss" of a moment in milliseconds. */
    static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    // ---------------------------------------------------------------- price rule

    /**
     * The price rule (yuan). Per car: trunk 300 within one city, 600 within one province, 1200 between
     * provinces; size surcharge 100 for lookLike 2 and 200 for lookLike 3 or more; door pick-up leg 100
     * (fromCityPrice) and door delivery leg 100 (toCityPrice); insurance 50.
     * beforeDiscountPrice = trunk + surcharge + legs + insurance (both legs always in: the app takes off the
     * legs the customer handles). Activity rate (discountRate): 0.9 from 10 cars up, else 1.0, on all but
     * insurance: totalPrice = (beforeDiscountPrice - insurance) * rate + insurance.
     * Points: 100 points = 1 yuan, usable up to 10% of the non-insurance price; the share tied to a door
     * leg (from/toCityIntegral*) is lost when the customer handles that leg.
     */
    public static class Quote {
        public int beforeDiscountPrice;
        public int totalPrice;
        public int fromCityPrice;
        public int toCityPrice;
        public float discountRate;
        public int totalInsurancePrice;
        public int integralAmount;
        public int integralPrice;
        public int fromCityIntegralAmount;
        public int toCityIntegralAmount;
        public int fromCityIntegralPrice;
        public int toCityIntegralPrice;
        public int couponCount;
        public int briberyMoneyCount;
        public List<Object> luckQueryDTOList = new ArrayList<>();
        /** Per car, the trunk part with surcharge, by car index of the request. */
        transient List<Integer> carTrunks = new ArrayList<>();
    }

    /** Prices the cars (each {lookLike, carNum}) on a route; points = the member's points (0 for guests). */
    public static Quote quote(String provCode, String cityCode, String toProvCode, String toCityCode,
                              List<int[]> cars, int points) {
        Quote q = new Quote();
        int trunkPerCar = eq(cityCode, toCityCode) ? 300 : eq(provCode, toProvCode) ? 600 : 1200;
        int n = 0;
        int trunk = 0;
        for (int[] car : cars) {
            int each = trunkPerCar + 100 * Math.min(2, Math.max(0, car[0] - 1));
            for (int i = 0; i < car[1]; i++) {
                q.carTrunks.add(each);
                trunk += each;
                n++;
            }
        }
        q.fromCityPrice = 100 * n;
        q.toCityPrice = 100 * n;
        q.totalInsurancePrice = 50 * n;
        int priced = trunk + q.fromCityPrice + q.toCityPrice;
        q.beforeDiscountPrice = priced + q.totalInsurancePrice;
        q.discountRate = n >= 10 ? 0.9f : 1.0f;
        q.totalPrice = Math.round(priced * q.discountRate) + q.totalInsurancePrice;
        int cap = priced / 10;
        q.integralPrice = Math.min(Math.max(points, 0) / 100, cap);
        q.integralAmount = q.integralPrice * 100;
        if (priced > 0) {
            q.fromCityIntegralPrice = q.integralPrice * q.fromCityPrice / priced;
            q.toCityIntegralPrice = q.integralPrice * q.toCityPrice / priced;
        }
        q.fromCityIntegralAmount = q.fromCityIntegralPrice * 100;
        q.toCityIntegralAmount = q.toCityIntegralPrice * 100;
        return q;
    }

    private static boolean eq(String a, String b) {
        return a != null && a.equals(b);
    }

    // ---------------------------------------------------------------- routes

    @Override
    public void register(MockServer s) {
        server = s;
        seed(s);

        s.route("ilprs/order/calculatePrice2.0.3", c -> {
            String token = c.param("access_token");
            State.Member m = token == null || token.isEmpty() ? null : c.member();
            JsonObject b = c.json;
            List<int[]> cars = cars(JsonParser.parseString(str(b, "wayBillStr", "[]")).getAsJsonArray());
            if (cars.isEmpty()) {
                throw new ApiError("请选择车型");
            }
            Quote q = quote(str(b, "provCode", null), str(b, "cityCode", null), str(b, "toProvCode", null),
                    str(b, "toCityCode", null), cars, m == null ? 0 : pointsOf(m));
            if (m != null) {
                // The member's unused coupons (activityType 3: red packets) go with the quote.
                for (UserHandlers.Discount d : s.area(UserHandlers.class).discounts(m.mobileNum)) {
                    if (d.disStatus == 0) {
                        q.luckQueryDTOList.add(d);
                        if (d.activityType == 3) {
                            q.briberyMoneyCount++;
                        } else {
                            q.couponCount++;
                        }
                    }
                }
            }
            return q;
        });

        s.route("ilprs/order/createOrder", c -> {
            State.Member m = c.member();
            JsonObject b = c.json;
            if (!b.has("sender") || !b.has("receiver") || !b.has("wayBillList")
                    || b.getAsJsonArray("wayBillList").size() == 0) {
                throw new ApiError("订单信息不全");
            }
            OrderRec o = create(m.memberId, b.getAsJsonObject("sender"), b.getAsJsonObject("receiver"),
                    b.getAsJsonArray("wayBillList"), intOf(b, "sendType", 500020002), intOf(b, "receiveType", 500030002),
                    str(b, "luckDetailId", null), pointsOf(m));
            o.needInsurance = intOf(b, "needInsurance", 1);
            o.normalDriving = intOf(b, "normalDriving", 0);
            o.vehicleNeworold = intOf(b, "vehicleNeworold", 1);
            o.orderType = str(b, "orderType", "500090002");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("orderSeq", o.orderSeq);
            data.put("totalPrice", Integer.parseInt(o.finialPrice));
            return data;
        });

        s.route("ilprs/order/all", c -> {
            State.Member m = c.member();
            return query(m.memberId, String.valueOf(c.param("queryType")), c.intParam("lastRecordId", 0),
                    c.intParam("invoiceApplyId", 0));
        });

        s.route("ilprs/order/detail", c -> {
            State.Member m = c.member();
            OrderRec o = ownOrder(m, c.intParam("orderId", 0), "订单不存在");
            return o;
        });

        s.route("ilprs/order/cancelOrder", c -> {
            State.Member m = c.member();
            OrderRec o = ownOrder(m, c.intParam("orderId", 0), "订单不存在");
            synchronized (orders) {
                if (!TO_PAY.equals(o.state)) {
                    throw new ApiError(CANCELLED.equals(o.state) ? "订单已作废" : "订单已支付，不能作废");
                }
                setState(o, CANCELLED);
            }
            return o.orderSeq;
        });

        s.route("ilprs/order/dispatchDetail", c -> {
            State.Member m = c.member();
            WayBillRec w = ownWayBill(m, c.intParam("waybillId", 0));
            OrderRec o = order(w.orderId);
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("waybillId", w.wayBillId);
            d.put("orderId", o.orderId);
            d.put("brandName", w.brandName);
            d.put("carType", w.carType);
            d.put("vin", w.vin);
            d.put("senderCityName", str(o.senderDTO, "cityName", ""));
            d.put("receiverCityName", str(o.receiverDTO, "cityName", ""));
            synchronized (orders) {
                d.put("dispatchInfoListDTOList", new ArrayList<>(w.dispatches));
            }
            return d;
        });

        s.route("ilprs/order/getOrdersAmount", c -> {
            State.Member m = c.member();
            Map<String, Integer> n = new LinkedHashMap<>();
            n.put("waitForPayNum", query(m.memberId, "WAITFORPAY", 0, 0).size());
            n.put("transportTrackingNum", rows(m.memberId, IN_TRANSPORT).size());
            n.put("waitForReceivecarNum", rows(m.memberId, TO_RECEIVE).size());
            n.put("waitForEvaluateNum", query(m.memberId, "WAITFOREVALUATE", 0, 0).size());
            n.put("waitForSendcarForDriverNum", rows(m.memberId, TO_SEND).size());
            n.put("waitForReceivecarForDriverNum", rows(m.memberId, TO_RECEIVE).size());
            n.put("waitForEvaluateForDriverNum", query(m.memberId, "WAITFOREVALUATE", 0, 0).size());
            return n;
        });

        s.route("ilprs/common/basedata/cancelTransportReasonDict", c -> s.state.seedList("cancelReasons"));

        s.route("ilprs/order/downTransportContract", c -> {
            State.Member m = c.member();
            OrderRec o = ownOrder(m, c.intParam("orderId", 0), "电子合同暂未生成");
            List<String> lines = new ArrayList<>();
            lines.add("Transport contract " + o.orderSeq);
            lines.add("Created " + o.orderCreateTime);
            lines.add("Cars " + o.carNum + ", price " + o.finialPrice + " CNY");
            for (WayBillRec w : o.wayBillDTOList) {
                lines.add("Waybill " + w.wayBillId + " VIN " + (w.vin.isEmpty() ? "-" : w.vin));
            }
            return new Raw("application/pdf", pdf(lines));
        });

        s.route("ilprs/order/downVehicleExchangeFile", c -> {
            State.Member m = c.member();
            WayBillRec w = wayBill(c.intParam("wayBillId", 0));
            OrderRec o = w == null ? null : order(w.orderId);
            // The hand-over record exists once the car has left with the driver.
            if (o == null || o.memberId != m.memberId || TO_PAY.equals(o.state) || TO_SEND.equals(o.state)
                    || CANCELLED.equals(o.state)) {
                throw new ApiError("交接信息未生成");
            }
            List<String> lines = new ArrayList<>();
            lines.add("Vehicle hand-over " + o.orderSeq + " / " + w.wayBillId);
            lines.add("VIN " + w.vin);
            lines.add("Handed over " + (w.dispatches.isEmpty() ? w.updateTime : w.dispatches.get(0).dispatchTime));
            return new Raw("application/pdf", pdf(lines));
        });
    }

    /** The member's usable points (the user area's points account). */
    int pointsOf(State.Member m) {
        return (int) server.area(UserHandlers.class).pointsTotal(m.mobileNum);
    }

    private State.Member memberById(long memberId) {
        for (State.Member m : server.state.members.values()) {
            if (m.memberId == memberId) {
                return m;
            }
        }
        return null;
    }

    /** ilprs/order/all: the rows of a tab, newest first, the page after lastRecordId (0 = first page). */
    List<OrderRec> query(long memberId, String type, int lastRecordId, int invoiceApplyId) {
        List<OrderRec> all = ordersOf(memberId);
        List<OrderRec> rows = new ArrayList<>();
        boolean paged = true;
        switch (type) {
            case "WAITFORSENDCAR_FOR_DRIVER":
                return page(rows(memberId, TO_SEND), lastRecordId, true);
            case "TRANSPORTTRACKING":
                return page(rows(memberId, IN_TRANSPORT), lastRecordId, true);
            case "WAITFORRECEIVECAR_FOR_DRIVER":
            case "WAITFORRECEIVECAR":
                return page(rows(memberId, TO_RECEIVE), lastRecordId, true);
            case "INVOICEDORDER":
                paged = false;
                for (OrderRec o : all) {
                    if (invoiceApplyId != 0 && o.invoiceApplyId == invoiceApplyId) {
                        rows.add(o);
                    }
                }
                break;
            default:
                for (OrderRec o : all) {
                    if (type.equals("ALL")
                            || type.equals("WAITFORPAY") && TO_PAY.equals(o.state)
                            || type.equals("WAITFOREVALUATE") && TO_EVALUATE.equals(o.state)) {
                        rows.add(o);
                    } else if (type.startsWith("MYAVAILABLEINVOICE")) {
                        // Paid, not cancelled and in no invoice yet.
                        paged = false;
                        if (o.payStatus == 1 && !CANCELLED.equals(o.state) && o.invoiceApplyId == 0) {
                            rows.add(o);
                        }
                    }
                }
        }
        return paged ? page(rows, lastRecordId, false) : rows;
    }

    /** Waybill rows of orders in a state: one row a waybill (an order copy holding just that waybill), newest first. */
    List<OrderRec> rows(long memberId, String state) {
        List<OrderRec> rows = new ArrayList<>();
        synchronized (orders) {
            for (OrderRec o : ordersOf(memberId)) {
                if (!state.equals(o.state)) {
                    continue;
                }
                for (int i = o.wayBillDTOList.size() - 1; i >= 0; i--) {
                    OrderRec row = MockServer.GSON.fromJson(MockServer.GSON.toJson(o), OrderRec.class);
                    row.wayBillDTOList = new ArrayList<>();
                    row.wayBillDTOList.add(o.wayBillDTOList.get(i));
                    row.carNum = 1;
                    rows.add(row);
                }
            }
        }
        return rows;
    }

    /** The PAGE rows after the cursor: ids below lastRecordId (order id, or the first waybill's id). */
    private static List<OrderRec> page(List<OrderRec> rows, int lastRecordId, boolean byWayBill) {
        List<OrderRec> out = new ArrayList<>();
        for (OrderRec r : rows) {
            int id = byWayBill ? r.wayBillDTOList.get(0).wayBillId : r.orderId;
            if ((lastRecordId <= 0 || id < lastRecordId) && out.size() < PAGE) {
                out.add(r);
            }
        }
        return out;
    }

    /**
     * Creates an order to pay: one waybill a car, priced by {@link #quote}. luckDetailId "-9999" uses the
     * member's points (points = what they hold; the use is booked on their points account); another value names
     * one of the member's unused coupons, which becomes used. What is paid follows the app's step-2 rule:
     * legs the customer handles come off (at the activity rate, or at full price under a rate coupon); a rate
     * coupon multiplies the non-insurance part before the activity rate; an amount coupon comes off the
     * non-insurance part (not below 0); points come off as their money.
     */
    public OrderRec create(long memberId, JsonObject sender, JsonObject receiver, JsonArray wayBills,
                    int sendType, int receiveType, String luckDetailId, int points) {
        List<int[]> cars = cars(wayBills);
        Quote q = quote(str(sender, "provCode", null), str(sender, "cityCode", null),
                str(receiver, "provCode", null), str(receiver, "cityCode", null), cars, points);
        // What the customer pays: the app's step-2 rule without coupons; legs the customer handles are
        // taken off at the activity rate.
        State.Member member = memberById(memberId);
        UserHandlers.Discount coupon = null;
        if (luckDetailId != null && !"-9999".equals(luckDetailId)) {
            for (UserHandlers.Discount d : member == null ? new ArrayList<UserHandlers.Discount>()
                    : server.area(UserHandlers.class).discounts(member.mobileNum)) {
                if (String.valueOf(d.detailId).equals(luckDetailId) && d.disStatus == 0) {
                    coupon = d;
                }
            }
            if (coupon == null) {
                throw new ApiError("优惠券不可用");
            }
        }
        int selfLegs = (sendType == SEND_SELF ? q.fromCityPrice : 0) + (receiveType == RECEIVE_SELF ? q.toCityPrice : 0);
        int price;
        int couponOff = 0;
        if (coupon != null && coupon.calSymbol == 2) {
            int before = q.beforeDiscountPrice - selfLegs;
            price = (int) ((before - q.totalInsurancePrice) * coupon.calAmount + q.totalInsurancePrice);
            couponOff = before - price;
        } else {
            price = q.totalPrice;
            if (coupon != null) {
                price = Math.max(0, price - q.totalInsurancePrice - (int) coupon.calAmount) + q.totalInsurancePrice;
                couponOff = (int) coupon.calAmount;
            }
            price -= (sendType == SEND_SELF ? (int) (q.fromCityPrice * q.discountRate) : 0)
                    + (receiveType == RECEIVE_SELF ? (int) (q.toCityPrice * q.discountRate) : 0);
        }
        OrderRec o = new OrderRec();
        synchronized (orders) {
            o.orderId = server.state.nextId();
            o.memberId = memberId;
            o.orderCreateTime = now();
            o.orderSeq = "CY" + o.orderCreateTime.substring(0, 10).replace("-", "") + o.orderId;
            o.senderDTO = sender;
            o.receiverDTO = receiver;
            o.sendType = sendType;
            o.receiveType = receiveType;
            o.luckDetailId = luckDetailId;
            o.fromCityAddress = place(sender);
            o.toCityAddress = place(receiver);
            int legs = (sendType == SEND_SELF ? 0 : 100) + (receiveType == RECEIVE_SELF ? 0 : 100);
            int k = 0;
            for (int i = 0; i < wayBills.size(); i++) {
                JsonObject in = wayBills.get(i).getAsJsonObject();
                for (int j = 0; j < cars.get(i)[1]; j++) {
                    WayBillRec w = new WayBillRec();
                    w.wayBillId = server.state.nextId();
                    w.orderId = o.orderId;
                    w.brandId = str(in, "brandId", "");
                    w.brandName = str(in, "brandName", "");
                    w.carTypeId = str(in, "carTypeId", "");
                    w.carType = str(in, "carType", "");
                    w.lookLike = cars.get(i)[0];
                    w.waybillOriginalPrice = String.valueOf(q.carTrunks.get(k++) + legs + 50);
                    w.waybillFinalPrice = w.waybillOriginalPrice;
                    w.dispatchPlace = o.fromCityAddress;
                    o.wayBillDTOList.add(w);
                }
            }
            o.carNum = o.wayBillDTOList.size();
            if ("-9999".equals(luckDetailId)) {
                int pointsPrice = q.integralPrice - (sendType == SEND_SELF ? q.fromCityIntegralPrice : 0)
                        - (receiveType == RECEIVE_SELF ? q.toCityIntegralPrice : 0);
                o.pointsDiscountMinusPrice = pointsPrice;
                price -= pointsPrice;
                if (member != null && pointsPrice > 0) {
                    UserHandlers.PointsRecord used = new UserHandlers.PointsRecord();
                    used.pointsStatus = "0";
                    used.detailShowing = "下单抵扣";
                    used.getTime = now();
                    used.getAmount = -pointsPrice * 100;
                    used.getType = "DEDUCT";
                    used.validTill = "";
                    server.area(UserHandlers.class).points
                            .computeIfAbsent(member.mobileNum, mobile -> new UserHandlers.PointsAccount()).pointsList.add(used);
                }
            }
            if (coupon != null) {
                coupon.disStatus = 1;
                o.discountMinusPrice = String.valueOf(couponOff);
            }
            o.finialPrice = String.valueOf(Math.max(price, 0));
            orders.put(o.orderId, o);
            setState(o, TO_PAY);
        }
        return o;
    }

    /** The cars of a waybill list: {lookLike, carNum} each. */
    private static List<int[]> cars(JsonArray wayBills) {
        List<int[]> cars = new ArrayList<>();
        for (JsonElement e : wayBills) {
            JsonObject w = e.getAsJsonObject();
            int n = intOf(w, "carNum", 0);
            if (n > 0) {
                cars.add(new int[]{intOf(w, "lookLike", 1), n});
            }
        }
        return cars;
    }

    /** City and district of a sender/receiver, e.g. "上海市浦东新区". */
    private static String place(JsonObject p) {
        String city = str(p, "cityName", "");
        String dist = str(p, "distName", "");
        return dist.startsWith(city) ? dist : city + dist;
    }

    /**
     * The seed's "orders": each {mobileNum, state, sendType, receiveType, sender{...}, receiver{...},
     * wayBillList[{brandId, brandName, carTypeId, carType, lookLike, carNum, vin?}], stops[place...]}
     * is created through the same rule as createOrder, then moved to its state (paid online if past
     * to-pay); each waybill gets the stops as its tracking.
     */
    private void seed(MockServer s) {
        for (JsonObject in : s.state.seedList("orders")) {
            State.Member m = s.state.member(str(in, "mobileNum", ""));
            OrderRec o = create(m.memberId, in.getAsJsonObject("sender"), in.getAsJsonObject("receiver"),
                    in.getAsJsonArray("wayBillList"), intOf(in, "sendType", 500020002),
                    intOf(in, "receiveType", 500030002), null, 0);
            String state = str(in, "state", TO_PAY);
            if (!TO_PAY.equals(state) && !CANCELLED.equals(state)) {
                markPaid(o, 1);
            }
            JsonArray vins = in.has("vins") ? in.getAsJsonArray("vins") : new JsonArray();
            for (int i = 0; i < o.wayBillDTOList.size(); i++) {
                WayBillRec w = o.wayBillDTOList.get(i);
                if (i < vins.size()) {
                    w.vin = vins.get(i).getAsString();
                }
                w.planningLeavingTime = str(in, "planningLeavingTime", null);
                w.planningArrivingTime = str(in, "planningArrivingTime", null);
                if (in.has("stops")) {
                    for (JsonElement stop : in.getAsJsonArray("stops")) {
                        addDispatch(w, stop.getAsString());
                    }
                }
            }
            setState(o, state);
        }
    }

    /** A one-page PDF with these lines of ASCII text (Helvetica), offsets and xref table worked out here. */
    static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 14 Tf 50 780 Td 18 TL\n");
        for (String line : lines) {
            String ascii = line.replaceAll("[^\\x20-\\x7e]", "?").replace("\\", "\\\\")
                    .replace("(", "\\(").replace(")", "\\)");
            text.append('(').append(ascii).append(") Tj T*\n");
        }
        text.append("ET");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R"
                        + " /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = out.length();
            out.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = out.length();
        out.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            out.append(String.format("%010d 00000 n \n", offset));
        }
        out.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.US_ASCII);
    }
}
