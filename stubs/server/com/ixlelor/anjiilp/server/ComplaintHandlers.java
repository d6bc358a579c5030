package com.ixlelor.anjiilp.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The complaint area's paths: complaints (types, list, add with a picture, detail, evaluation) and the
 * evaluations of orders, of drivers' send and receive hand-overs, and of dealers' deliveries.
 * Seed key "complaintTypes": [{dictCode, dictName}].
 *
 * Close rule: the service desk answers a complaint within a day, so a complaint is "处理中" (open) for
 * 24 hours after it is made and "已关闭" (closed, isClosed 1) from then on; only a closed complaint may be
 * evaluated, once.
 */
public class ComplaintHandlers implements MockServer.Area {

    /** How long a complaint stays open: 24 hours. */
    public static final long CLOSE_AFTER_MS = 24L * 60 * 60 * 1000;
    /** Rows a list page holds. */
    static final int PAGE = 10;

    /** A stored complaint. */
    public static class Complaint {
        public int complainId;
        public long memberId;
        public String complainType;
        public String vins;
        public String textDesc;
        /** When it was made (ms); the list's periods and the close rule count from it. */
        public long createdAt;
        /** The picture's attachment id (served by the BILLHEADICON path), -1 = none. */
        public int attachId = -1;
        public int complainEvaluateId = -1;

        boolean closed(long now) {
            return now - createdAt >= CLOSE_AFTER_MS;
        }
    }

    /** A stored complaint evaluation (the app's ComplaintEvaluateDetail). */
    public static class ComplaintEvaluation {
        public int complainEvaluateId;
        public int complainId;
        public String createTime;
        public long createUser;
        public int deleteMark;
        public int pidMark;
        public String rmk;
        public int totalVal;
    }

    /** Every complaint by id. */
    public final Map<Integer, Complaint> complaints = new ConcurrentHashMap<>();
    public final Map<Integer, ComplaintEvaluation> complaintEvaluations = new ConcurrentHashMap<>();
    /** Stored evaluations: order ones by order id; driver ones by "S"/"R" + waybill id; dealer ones by "E" + order id. */
    public final Map<Integer, Map<String, Object>> orderEvaluations = new ConcurrentHashMap<>();
    public final Map<String, Map<String, Object>> driverEvaluations = new ConcurrentHashMap<>();
    public final Map<String, Map<String, Object>> dealerEvaluations = new ConcurrentHashMap<>();
    private MockServer server;

    @Override
    public void register(MockServer s) {
        server = s;

        s.route("ilprs/common/data/complainType", c -> s.state.seedList("complaintTypes"));

        s.route("ilprs/order/complain/list", c -> {
            State.Member m = c.member();
            return list(m, c.intParam("viewType", 0), c.intParam("lastRecordId", 0), c.param("vin"));
        });

        s.route("ilprs/order/complain/add", c -> add(c.member(), c));

        s.route("ilprs/order/complain/detail", c -> detail(complaint(c.member(), c.intParam("complainId", 0))));

        s.route("ilprs/order/complain/evaluate/add", c -> {
            State.Member m = c.member();
            Complaint cp = complaint(m, c.intParam("complainId", 0));
            synchronized (cp) {
                if (!cp.closed(System.currentTimeMillis())) {
                    throw new ApiError("投诉尚未关闭，暂不能评价");
                }
                if (cp.complainEvaluateId > 0) {
                    throw new ApiError("该投诉已评价");
                }
                ComplaintEvaluation e = new ComplaintEvaluation();
                e.totalVal = rating(c, "totalVal");
                e.rmk = c.param("rmk");
                if (e.rmk == null || e.rmk.trim().isEmpty()) {
                    throw new ApiError("请填写评价内容");
                }
                e.complainEvaluateId = s.state.nextId();
                e.complainId = cp.complainId;
                e.createTime = OrderHandlers.now();
                e.createUser = m.memberId;
                complaintEvaluations.put(e.complainEvaluateId, e);
                cp.complainEvaluateId = e.complainEvaluateId;
                return String.valueOf(e.complainEvaluateId);
            }
        });

        s.route("ilprs/order/complain/evaluate/detail", c -> {
            State.Member m = c.member();
            ComplaintEvaluation e = complaintEvaluations.get(c.intParam("complainEvaluateId", 0));
            if (e == null || e.createUser != m.memberId) {
                throw new ApiError("评价不存在");
            }
            return e;
        });

        // Order evaluation: speed, driver's manner and quality 1-5 stars, overall 1 good / 2 fair / 3 bad.
        // Only an order waiting for evaluation takes one; it is then done and leaves the to-evaluate tab.
        s.route("ilprs/order/evaluate/add", c -> {
            State.Member m = c.member();
            OrderHandlers orders = s.area(OrderHandlers.class);
            OrderHandlers.OrderRec o = orders.ownOrder(m, c.intParam("orderId", 0), "订单不存在");
            Map<String, Object> e = new ConcurrentHashMap<>();
            e.put("speedVal", rating(c, "speedVal"));
            e.put("mannerVal", rating(c, "mannerVal"));
            e.put("qualityVal", rating(c, "qualityVal"));
            int total = c.intParam("totalVal", 0);
            if (total < 1 || total > 3) {
                throw new ApiError("请选择总评价");
            }
            e.put("totalVal", total);
            e.put("callFirst", c.intParam("callFirst", 0) == 1 ? 1 : 0);
            e.put("serviceMemo", str(c.param("serviceMemo")));
            synchronized (orders.orders) {
                if (!OrderHandlers.TO_EVALUATE.equals(o.state)) {
                    throw new ApiError("该订单不在待评价状态");
                }
                orderEvaluations.put(o.orderId, e);
                orders.setState(o, OrderHandlers.DONE);
            }
            return "";
        });

        s.route("ilprs/order/drivertaskevalute/all", c -> {
            State.Member m = c.member();
            String type = c.param("queryType");
            if (!"SENDER".equals(type) && !"RECEIVE".equals(type)) {
                throw new ApiError("查询类型不正确");
            }
            return driverTasks(m, "SENDER".equals(type), c.intParam("lastRecordId", 0));
        });

        // Send-car evaluation: picking the car up on time and service, 1-5 stars each.
        s.route("ilprs/order/sendevalute/add", c -> {
            State.Member m = c.member();
            evaluateDriverTask(m, true, c.intParam("sendEvaluteId", 0), ratings(c, "intimeFlag", "serviceFlag"));
            return "";
        });

        // Receive-car evaluation: speed, service and quality, 1-5 stars each.
        s.route("ilprs/order/receiveevalute/add", c -> {
            State.Member m = c.member();
            evaluateDriverTask(m, false, c.intParam("receiveEvaluteId", 0), ratings(c, "speedFlag", "serviceFlag", "qaFlag"));
            return "";
        });

        // Dealer's evaluation of a delivery: speed, service and quality, 1-5 stars each. The order is named by
        // receiveEvaluteId (list rows) or retailerOrderId (the detail screen), both its retailerOrderId; only a
        // received order of the dealer's company takes one, once.
        s.route("ilprs/retailer/order/evaluate/add", c -> {
            State.Member m = c.member();
            int id = c.param("receiveEvaluteId") != null ? c.intParam("receiveEvaluteId", 0)
                    : c.intParam("retailerOrderId", 0);
            VehicleHandlers.RetailerOrder o = s.area(VehicleHandlers.class).retailerOrders.get(id);
            if (o == null || m.companyId <= 0 || o.companyId != m.companyId) {
                throw new ApiError("订单不存在");
            }
            if (VehicleHandlers.TO_RECEIVE.equals(o.state)) {
                throw new ApiError("收车后才能评价");
            }
            Map<String, Object> e = ratings(c, "speedFlag", "serviceFlag", "qaFlag");
            if (o.evaluated || dealerEvaluations.putIfAbsent("E" + id, e) != null) {
                throw new ApiError("该订单已评价");
            }
            return "";
        });
    }

    // ---------------------------------------------------------------- complaints

    private boolean knownType(String code) {
        for (JsonObject e : server.state.seedList("complaintTypes")) {
            if (e.get("dictCode").getAsString().equals(code)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The member's complaints, newest first: viewType 1/2/3 keeps those made in the last 3/6/12 months
     * (0 all); a vin keeps those naming a VIN that contains it (any case); lastRecordId > 0 pages on
     * after that complaint.
     */
    private List<Map<String, Object>> list(State.Member m, int viewType, int lastRecordId, String vin) {
        long now = System.currentTimeMillis();
        long from = 0;
        if (viewType >= 1 && viewType <= 3) {
            int months = viewType == 1 ? 3 : viewType == 2 ? 6 : 12;
            java.util.Calendar cal = java.util.Calendar.getInstance();
            cal.setTimeInMillis(now);
            cal.add(java.util.Calendar.MONTH, -months);
            from = cal.getTimeInMillis();
        }
        List<Complaint> mine = new ArrayList<>();
        for (Complaint cp : complaints.values()) {
            if (cp.memberId == m.memberId && cp.createdAt >= from
                    && (lastRecordId <= 0 || cp.complainId < lastRecordId)
                    && (vin == null || vin.isEmpty()
                    || cp.vins.toUpperCase(Locale.ROOT).contains(vin.toUpperCase(Locale.ROOT)))) {
                mine.add(cp);
            }
        }
        mine.sort((a, b) -> Integer.compare(b.complainId, a.complainId));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Complaint cp : mine.subList(0, Math.min(PAGE, mine.size()))) {
            Map<String, Object> row = new java.util.LinkedHashMap<>();
            row.put("complainId", cp.complainId);
            row.put("createTime", OrderHandlers.time(cp.createdAt));
            row.put("processStatus", status(cp, now));
            row.put("vins", cp.vins);
            rows.add(row);
        }
        return rows;
    }

    private Object add(State.Member m, Call c) {
        String type = c.param("complainType");
        if (type == null || !knownType(type)) {
            throw new ApiError("请选择投诉类型");
        }
        String vins = str(c.param("vins"));
        if (vins.isEmpty()) {
            throw new ApiError("请输入VIN码");
        }
        for (String v : vins.split(";")) {
            if (!v.matches("[A-Za-z0-9]{17}")) {
                throw new ApiError("VIN码须为17位字母或数字");
            }
        }
        String text = str(c.param("textDesc"));
        if (text.trim().isEmpty()) {
            throw new ApiError("请输入投诉内容");
        }
        Complaint cp = new Complaint();
        String picture = c.param("attachBase64String");
        if (picture != null && !picture.isEmpty()) {
            // The picture goes to the shared picture store that the BILLHEADICON path serves.
            cp.attachId = Integer.parseInt(server.area(BillHandlers.class).storePicture(picture));
        }
        cp.complainId = server.state.nextId();
        cp.memberId = m.memberId;
        cp.complainType = type;
        cp.vins = vins.toUpperCase(Locale.ROOT);
        cp.textDesc = text;
        cp.createdAt = System.currentTimeMillis();
        complaints.put(cp.complainId, cp);
        return String.valueOf(cp.complainId);
    }

    private Complaint complaint(State.Member m, int id) {
        Complaint cp = complaints.get(id);
        if (cp == null || cp.memberId != m.memberId) {
            throw new ApiError("投诉不存在");
        }
        return cp;
    }

    private Map<String, Object> detail(Complaint cp) {
        long now = System.currentTimeMillis();
        Map<String, Object> d = new java.util.LinkedHashMap<>();
        d.put("attachId", cp.attachId);
        d.put("complainId", cp.complainId);
        d.put("complainType", cp.complainType);
        d.put("createTime", OrderHandlers.time(cp.createdAt));
        d.put("textDesc", cp.textDesc);
        d.put("processStatus", status(cp, now));
        d.put("vins", cp.vins);
        d.put("complainEvaluateId", cp.complainEvaluateId);
        d.put("isClosed", cp.closed(now) ? 1 : 0);
        return d;
    }

    private static String status(Complaint cp, long now) {
        if (!cp.closed(now)) {
            return "处理中";
        }
        return cp.complainEvaluateId > 0 ? "已关闭（已评价）" : "已关闭";
    }

    // ---------------------------------------------------------------- driver hand-over evaluations

    /**
     * The member's hand-overs to evaluate, newest first: a send-car one for each car the member handed to a
     * driver, a receive-car one for each car a driver handed to the member (the vehicle area's hand-over
     * records). Each is keyed by its waybill id (sendEvaluteId / receiveEvaluteId) and leaves the list once
     * evaluated; lastRecordId > 0 pages on after that waybill.
     */
    private List<Map<String, Object>> driverTasks(State.Member m, boolean send, int lastRecordId) {
        List<Map<String, Object>> rows = new ArrayList<>();
        OrderHandlers orders = server.area(OrderHandlers.class);
        VehicleHandlers vehicles = server.area(VehicleHandlers.class);
        for (OrderHandlers.OrderRec o : orders.ordersOf(m.memberId)) {
            for (OrderHandlers.WayBillRec w : o.wayBillDTOList) {
                if (!handedOver(w, send) || driverEvaluations.containsKey((send ? "S" : "R") + w.wayBillId)
                        || lastRecordId > 0 && w.wayBillId >= lastRecordId) {
                    continue;
                }
                JsonObject driver;
                try {
                    driver = vehicles.driver((int) w.dlvUserId);
                } catch (ApiError unknown) {
                    driver = new JsonObject();
                }
                Map<String, Object> row = new java.util.LinkedHashMap<>();
                row.put("driverName", Call.str(driver, "driverName"));
                row.put("mobileNum", Call.str(driver, "driverMobileNo"));
                row.put("idCard", Call.str(driver, "idNum"));
                row.put("picUrl", Call.str(driver, "driverIdCardPic"));
                row.put("serviceTime", handOverTime(w, send ? "交给" : "已收车", o.updateTime));
                row.put("sendEvaluteId", send ? w.wayBillId : 0);
                row.put("receiveEvaluteId", send ? 0 : w.wayBillId);
                row.put("dlvUserId", w.dlvUserId);
                row.put("serviceType", send ? 2 : 1);
                row.put("taskId", send ? vehicles.taskOf.getOrDefault(w.wayBillId, 0L) : w.subMissionId);
                row.put("wayBillId", w.wayBillId);
                rows.add(row);
            }
        }
        rows.sort((a, b) -> Integer.compare((Integer) b.get("wayBillId"), (Integer) a.get("wayBillId")));
        return rows.subList(0, Math.min(PAGE, rows.size()));
    }

    /** Whether a driver took the car from the member (send) or handed it to the member (receive). */
    private boolean handedOver(OrderHandlers.WayBillRec w, boolean send) {
        VehicleHandlers vehicles = server.area(VehicleHandlers.class);
        return w.dlvUserId > 0 && (send ? vehicles.sent : vehicles.received).contains(w.wayBillId);
    }

    /** When the hand-over was: the time of the waybill's tracking stop that records it. */
    private static String handOverTime(OrderHandlers.WayBillRec w, String place, String fallback) {
        for (OrderHandlers.Dispatch d : w.dispatches) {
            if (d.dispatchPlace != null && d.dispatchPlace.startsWith(place)) {
                return d.dispatchTime;
            }
        }
        return fallback;
    }

    private void evaluateDriverTask(State.Member m, boolean send, int wayBillId, Map<String, Object> e) {
        OrderHandlers orders = server.area(OrderHandlers.class);
        OrderHandlers.WayBillRec w = orders.wayBill(wayBillId);
        OrderHandlers.OrderRec o = w == null ? null : orders.order(w.orderId);
        if (o == null || o.memberId != m.memberId || !handedOver(w, send)) {
            throw new ApiError("评价记录不存在");
        }
        if (driverEvaluations.putIfAbsent((send ? "S" : "R") + wayBillId, e) != null) {
            throw new ApiError("已评价过");
        }
    }

    // ---------------------------------------------------------------- helpers

    /** An evaluation from the request: each named 1-5 star rating, and the remark "rmk". */
    private static Map<String, Object> ratings(Call c, String... names) {
        Map<String, Object> e = new ConcurrentHashMap<>();
        for (String name : names) {
            e.put(name, rating(c, name));
        }
        e.put("rmk", str(c.param("rmk")));
        return e;
    }

    /** A 1-5 star rating from the request; anything else is refused. */
    private static int rating(Call c, String name) {
        int v = c.intParam(name, 0);
        if (v < 1 || v > 5) {
            throw new ApiError("评分须为1到5星");
        }
        return v;
    }

    private static String str(String v) {
        return v == null ? "" : v;
    }
}
