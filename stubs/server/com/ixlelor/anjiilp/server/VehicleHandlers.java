package com.ixlelor.anjiilp.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import static com.ixlelor.anjiilp.server.Call.str;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * The vehicle area's paths: drivers and warehouses (seed "drivers", "warehouses"), the customer's hand-over of
 * cars to a driver or warehouse (send) and from one (receive), the dealer's retailer orders (seed
 * "retailerOrders") with their receipt, the driver's hand-over sheet and the dealer's self-inspection, and the
 * hand-over QR pictures.
 *
 * Rules:
 * - A customer's car waits to be sent while its order is to-send and it was not handed over yet; any driver or
 *   warehouse takes it (the task list shows it with that driver). Sending stores the VIN and the driver on the
 *   waybill and a stop in its tracking; when every car of the order is sent the order is in transport.
 * - A car is received from the driver that carries it (the one it was sent with); a car with no driver is at a
 *   virtual warehouse and is taken without one (getCarWithNoDriver). When every car of the order is received the
 *   order is to-evaluate.
 * - A retailer order belongs to a company and shows to every member of it. It is to-receive until received;
 *   received orders are to-evaluate until the dealer evaluates them (complaint area), then show the hand-over info.
 * - The driver who scanned the dealer's code is known only once the driver app confirms it: {@link #driverConfirms}.
 */
public class VehicleHandlers implements MockServer.Area {

    static final String DRIVER = "500010001";
    static final String WAREHOUSE = "500010002";
    static final String TO_RECEIVE = "TO_RECEIVE";
    static final String RECEIVED = "RECEIVED";
    static final List<String> QUERY_TYPES = java.util.Arrays.asList("getRetailerReceiveCarList",
            "getRetailerReceivedCarList", "searchAll", "getRetailerWaitForEvaluate", "getRetailerReceiveCarListWithDriver");
    /** Rows a page of ilprs/retailer/order/all holds. */
    static final int PAGE = 10;

    /** A dealer's order of a car (the app's CommercialVehicleNew / CommercialVehicleDetail / Task). */
    public static class RetailerOrder {
        public int retailerOrderId;
        public long companyId;
        public String carName;
        public String carBrandImg;
        public String carColor;
        public String brand;
        public String model;
        public String vin;
        public String planningArrivingTime;
        public String getCarTime;
        public String destinationSpotDescription;
        public String receiverPhone;
        public String shipmentNo;
        public int dlvUserId;
        public int missionId;
        public int subMissionId;
        public int missionType;
        public String state;
        public boolean isNew = true;
        public String plateNumber = "";
        public String colorCode;
        public int kilometers;
        public int fuelPercent;
        public boolean evaluated;
        public JsonArray details = new JsonArray();
        /** The driver's record of the car at hand-over: parts [{code, problem, mark}], descriptions, otherInfo. */
        public JsonObject handOver = new JsonObject();
    }

    /** What the dealer's self-inspection of one car stored, by step. */
    public static class Inspection {
        public JsonObject basic;
        public final Map<String, JsonObject> parts = new LinkedHashMap<>();
        public final Map<String, byte[]> photos = new ConcurrentHashMap<>();
        public JsonArray descriptions;
        public String otherInfo;
    }

    public final Map<Integer, RetailerOrder> retailerOrders = new LinkedHashMap<>();
    /** Dealer self-inspections by subMissionId. */
    public final Map<Integer, Inspection> inspections = new ConcurrentHashMap<>();
    /** Every hand-over the app reported (send, receive, retailer receipt), as sent plus who and when. */
    public final List<Map<String, Object>> handOvers = Collections.synchronizedList(new ArrayList<>());
    /** Customer waybills handed to a driver, and those taken back. */
    public final Set<Integer> sent = ConcurrentHashMap.newKeySet();
    public final Set<Integer> received = ConcurrentHashMap.newKeySet();
    /** The driver's task (missionId) a sent waybill travels in. */
    public final Map<Integer, Long> taskOf = new ConcurrentHashMap<>();
    /** The driver who confirmed the dealer's code, by retailer order. */
    public final Map<Integer, Integer> driverConfirms = new ConcurrentHashMap<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private MockServer server;

    @Override
    public void register(MockServer s) {
        server = s;
        for (JsonObject e : s.state.seedList("retailerOrders")) {
            RetailerOrder o = MockServer.GSON.fromJson(e, RetailerOrder.class);
            retailerOrders.put(o.retailerOrderId, o);
        }

        // ---------------------------------------------------------------- drivers and warehouses

        s.route("ilprs/dlv/driver/detail", c -> {
            c.member();
            for (JsonObject d : server.state.seedList("drivers")) {
                if (str(d, "driverCode").equalsIgnoreCase(String.valueOf(c.param("driverCode")).trim())) {
                    return identity(d);
                }
            }
            throw new ApiError("未找到该司机");
        });

        // driverType 1: drivers; 2: warehouses; spotCode: the drivers of that warehouse.
        s.route("ilprs/dlv/driver/getDriverList", c -> {
            c.member();
            if (!"1".equals(c.param("queryType")) && !"2".equals(c.param("queryType"))) {
                throw new ApiError("查询类型不正确");
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            if ("2".equals(c.param("driverType"))) {
                for (JsonObject w : server.state.seedList("warehouses")) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("spotCode", str(w, "spotCode"));
                    row.put("spotName", str(w, "spotName"));
                    row.put("warehouseCode", str(w, "spotCode"));
                    row.put("userType", WAREHOUSE);
                    rows.add(row);
                }
                return rows;
            }
            String spot = c.param("spotCode");
            for (JsonObject d : server.state.seedList("drivers")) {
                if (spot != null ? spot.equals(str(d, "spotCode")) : DRIVER.equals(str(d, "userType"))) {
                    rows.add(identity(d));
                }
            }
            return rows;
        });

        // ---------------------------------------------------------------- customer: send

        s.route("ilprs/order/getDriverSendTaskList", c -> {
            State.Member m = c.member();
            JsonObject driver = driver(c.intParam("dlvUserId", 0));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject row : rows(m, OrderHandlers.TO_SEND)) {
                JsonObject w = firstWayBill(row);
                if (!sent.contains(w.get("wayBillId").getAsInt())) {
                    w.addProperty("dlvUserId", driver.get("dlvUserId").getAsLong());
                    w.addProperty("taskId", driver.get("missionId").getAsLong());
                    rows.add(row);
                }
            }
            return rows;
        });

        // queryType 1: the car about to be sent (vehicleQrCode = its VIN); 2: a car to receive, by
        // subMissionId or by its VIN.
        s.route("ilprs/dlv/driver/getVehicleExchangeStatusInfo", c -> {
            State.Member m = c.member();
            OrderHandlers orders = s.area(OrderHandlers.class);
            String code = c.param("vehicleQrCode");
            if ("1".equals(c.param("queryType"))) {
                if (code == null || !code.matches("[A-Za-z0-9]{17}")) {
                    throw new ApiError("无效的车辆二维码");
                }
                OrderHandlers.WayBillRec next = null;
                for (OrderHandlers.OrderRec o : orders.ordersOf(m.memberId)) {
                    for (OrderHandlers.WayBillRec w : o.wayBillDTOList) {
                        if (OrderHandlers.TO_SEND.equals(o.state) && !sent.contains(w.wayBillId)
                                && (next == null || code.equalsIgnoreCase(w.vin))) {
                            next = w;
                        }
                    }
                }
                if (next == null) {
                    throw new ApiError("没有待发的车辆");
                }
                return sheet(next, orders.order(next.orderId), code.toUpperCase());
            }
            long subMissionId = c.intParam("subMissionId", 0);
            for (OrderHandlers.OrderRec o : orders.ordersOf(m.memberId)) {
                for (OrderHandlers.WayBillRec w : o.wayBillDTOList) {
                    if (OrderHandlers.TO_RECEIVE.equals(o.state) && !received.contains(w.wayBillId) && w.dlvUserId > 0
                            && (subMissionId > 0 ? w.subMissionId == subMissionId : w.vin.equalsIgnoreCase(code))) {
                        return sheet(w, o, w.vin);
                    }
                }
            }
            if (code != null) {
                throw new ApiError("该车辆不在待收车辆中");
            }
            return null;
        });

        s.route("ilprs/order/sendCarForDlv", c -> {
            State.Member m = c.member();
            OrderHandlers orders = s.area(OrderHandlers.class);
            String vin = String.valueOf(c.param("vin")).trim().toUpperCase();
            if (!vin.matches("[A-Z0-9]{17}")) {
                throw new ApiError("VIN码不正确");
            }
            JsonObject driver = driver(c.intParam("dlvUserId", 0));
            synchronized (orders.orders) {
                OrderHandlers.WayBillRec w = orders.ownWayBill(m, c.intParam("wayBillId", 0));
                OrderHandlers.OrderRec o = orders.order(w.orderId);
                if (!OrderHandlers.TO_SEND.equals(o.state) || sent.contains(w.wayBillId)) {
                    throw new ApiError("该车辆已发车");
                }
                w.vin = vin;
                w.dlvUserId = driver.get("dlvUserId").getAsLong();
                w.driverType = WAREHOUSE.equals(str(driver, "userType")) ? 2 : 1;
                if (w.subMissionId == 0) {
                    w.subMissionId = s.state.nextId();
                }
                sent.add(w.wayBillId);
                taskOf.put(w.wayBillId, driver.get("missionId").getAsLong());
                orders.addDispatch(w, "交给" + (w.driverType == 2 ? "仓库 " : "司机 ") + str(driver, "driverName"));
                record("SEND", m, c);
                boolean all = true;
                for (OrderHandlers.WayBillRec each : o.wayBillDTOList) {
                    all &= sent.contains(each.wayBillId);
                }
                if (all) {
                    orders.setState(o, OrderHandlers.IN_TRANSPORT);
                }
                return String.valueOf(w.wayBillId);
            }
        });

        // ---------------------------------------------------------------- customer: receive

        // The cars a driver brought: those the named driver (dlvUserId) may hand over, or, unnamed, all of them
        // (the owner's code screen), of a warehouse (warehouseCode) or of one trip (missionId).
        s.route("ilprs/order/getDriverReceiveTaskList", c -> {
            State.Member m = c.member();
            int dlvUserId = c.intParam("dlvUserId", 0);
            String warehouse = c.param("warehouseCode");
            long missionId = c.intParam("missionId", 0);
            OrderHandlers orders = s.area(OrderHandlers.class);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject row : rows(m, OrderHandlers.TO_RECEIVE)) {
                JsonObject w = firstWayBill(row);
                int id = w.get("wayBillId").getAsInt();
                long carrier = orders.wayBill(id).dlvUserId;
                boolean shown = carrier > 0 && (dlvUserId > 0 ? hands(dlvUserId, carrier)
                        : warehouse == null || warehouse.isEmpty() || warehouse.equals(str(driver((int) carrier), "spotCode")));
                if (!received.contains(id) && shown && (missionId <= 0 || dlvUserId > 0 || taskOf.getOrDefault(id, 0L) == missionId)) {
                    w.addProperty("taskId", taskOf.getOrDefault(id, 0L));
                    rows.add(row);
                }
            }
            return rows;
        });

        s.route("ilprs/order/getCarForDlv", c -> {
            State.Member m = c.member();
            return receive(m, c, true);
        });

        s.route("ilprs/order/getCarWithNoDriver", c -> {
            State.Member m = c.member();
            return receive(m, c, false);
        });

        // The owner's hand-over code, for the driver to scan.
        s.route("ilprs/common/qr/generatePersonQrCode", c -> {
            State.Member m = c.member();
            return png(codes.computeIfAbsent("P" + m.memberId, k -> "P" + m.memberId + "-" + Long.toHexString(s.state.random.nextLong())));
        });

        // ---------------------------------------------------------------- dealer

        s.route("ilprs/common/qr/generatePersonQrCodeForRetailerGetCar", c -> {
            State.Member m = c.member();
            RetailerOrder o = retailerOrder(m, c.intParam("orderId", 0));
            return png(codes.computeIfAbsent("R" + o.retailerOrderId,
                    k -> "R" + o.retailerOrderId + "-" + Long.toHexString(s.state.random.nextLong())));
        });

        s.route("ilprs/retailer/order/all", c -> {
            State.Member m = c.member();
            String type = String.valueOf(c.param("queryType"));
            int page = c.intParam("pageNum", 0);
            String vin = c.param("vin");
            int driver = c.intParam("dlvUserId", 0);
            int mission = c.intParam("missionId", 0);
            if (!QUERY_TYPES.contains(type)) {
                throw new ApiError("查询类型不正确");
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            for (RetailerOrder o : ordersOf(m)) {
                boolean open = TO_RECEIVE.equals(o.state);
                switch (type) {
                    case "getRetailerReceiveCarList":
                        if (open) {
                            rows.add(row(o));
                        }
                        break;
                    case "getRetailerReceivedCarList":
                        if (!open) {
                            rows.add(row(o));
                        }
                        break;
                    case "searchAll":
                        if (vin != null && o.vin.toUpperCase().contains(vin.toUpperCase())) {
                            rows.add(row(o));
                        }
                        break;
                    case "getRetailerWaitForEvaluate":
                        if (!open && !evaluated(o)) {
                            rows.add(driverRow(o));
                        }
                        break;
                    case "getRetailerReceiveCarListWithDriver":
                        if (open && o.dlvUserId == driver && (mission <= 0 || o.missionId == mission)) {
                            Map<String, Object> row = row(o);
                            row.put("shipmentNo", o.shipmentNo);
                            row.put("missionId", o.missionId);
                            row.put("subMissionId", o.subMissionId);
                            rows.add(row);
                        }
                        break;
                }
            }
            return rows.subList(Math.min(rows.size(), page * PAGE), Math.min(rows.size(), (page + 1) * PAGE));
        });

        s.route("ilprs/retailer/order/detail", c -> {
            State.Member m = c.member();
            RetailerOrder o = retailerOrder(m, c.intParam("orderId", 0));
            Map<String, Object> d = row(o);
            d.put("destinationSpotDescription", o.destinationSpotDescription);
            d.put("shipmentNo", o.shipmentNo);
            d.put("missionId", o.missionId);
            d.put("subMissionId", o.subMissionId);
            d.put("missionType", o.missionType);
            d.put("receiverPhone", o.receiverPhone);
            Map<String, Object> dto = new LinkedHashMap<>();
            dto.put("details", o.details);
            d.put("orderDetailsDTO", dto);
            d.put("qualityConfirmFileUrl", TO_RECEIVE.equals(o.state) ? "" : server.url()
                    + "ilprs/retailer/order/qualityConfirmFile?orderId=" + o.retailerOrderId + "&access_token=" + c.param("access_token"));
            return d;
        });

        s.route("ilprs/retailer/order/qualityConfirmFile", c -> {
            State.Member m = c.member();
            RetailerOrder o = retailerOrder(m, c.intParam("orderId", 0));
            if (TO_RECEIVE.equals(o.state)) {
                throw new ApiError("交接信息未生成");
            }
            List<String> lines = new ArrayList<>();
            lines.add("Vehicle hand-over " + o.retailerOrderId + " / " + o.shipmentNo);
            lines.add("VIN " + o.vin);
            lines.add("Received " + o.getCarTime);
            return new Raw("application/pdf", OrderHandlers.pdf(lines));
        });

        s.route("ilprs/retailer/order/getDriverConfirmRetailerPersonResult", c -> {
            State.Member m = c.member();
            RetailerOrder o = retailerOrder(m, c.intParam("orderId", 0));
            Integer driver = driverConfirms.get(o.retailerOrderId);
            if (driver == null) {
                return null;
            }
            Map<String, Object> d = identity(driver(driver));
            d.put("missionId", o.missionId);
            d.put("subMissionId", o.subMissionId);
            return d;
        });

        // The driver's sheet of the car (scanned VIN) of one of the dealer's tasks.
        s.route("ilprs/retailer/order/getVehicleExchangeStatusInfo", c -> {
            State.Member m = c.member();
            for (RetailerOrder o : ordersOf(m)) {
                if (o.subMissionId == c.intParam("subMissionId", 0) && TO_RECEIVE.equals(o.state)) {
                    if (!o.vin.equalsIgnoreCase(String.valueOf(c.param("vehicleQrCode")).trim())) {
                        throw new ApiError("车辆与任务不符");
                    }
                    return retailerSheet(o, o.handOver);
                }
            }
            throw new ApiError("任务不存在");
        });

        // headToHead 0 after the self-inspection, 1 face to face with the driver, 2 without the driver's code.
        s.route("ilprs/retailer/order/receiveRetailCarWithDriver", c -> {
            State.Member m = c.member();
            RetailerOrder o = retailerOrder(m, c.intParam("retailerOrderId", 0));
            synchronized (retailerOrders) {
                if (!TO_RECEIVE.equals(o.state)) {
                    throw new ApiError("该车辆已收车");
                }
                if (c.intParam("headToHead", -1) == 0 && !inspections.containsKey(o.subMissionId)) {
                    throw new ApiError("请先完成车辆自检");
                }
                o.state = RECEIVED;
                o.getCarTime = OrderHandlers.now();
            }
            record("RETAILER_RECEIVE", m, c);
            return String.valueOf(o.retailerOrderId);
        });

        // ---------------------------------------------------------------- dealer: self-inspection

        s.route("dlvrs/transit/submitBasicVehicleInfo.json", c -> {
            State.Member m = c.member();
            RetailerOrder o = task(m, c);
            String km = String.valueOf(c.param("kilometers"));
            if (!km.matches("\\d{1,7}(\\.\\d{1,2})?")) {
                throw new ApiError("公里数不正确");
            }
            if (!o.vin.equalsIgnoreCase(String.valueOf(c.param("vin")))) {
                throw new ApiError("VIN码与车辆不符");
            }
            Inspection in = inspections.computeIfAbsent(o.subMissionId, k -> new Inspection());
            in.basic = c.json;
            return "";
        });

        s.route("dlvrs/transit/cleanVehicleParts.json", c -> {
            State.Member m = c.member();
            Inspection in = inspection(task(m, c));
            in.parts.clear();
            in.photos.clear();
            return "";
        });

        s.route("dlvrs/transit/getVehiclePartsList.json", c -> {
            State.Member m = c.member();
            RetailerOrder o = task(m, c);
            Inspection in = inspections.get(o.subMissionId);
            List<Map<String, Object>> parts = new ArrayList<>();
            for (JsonObject p : settings("vehiclePartsList")) {
                String code = str(p, "code");
                JsonObject done = in == null ? null : in.parts.get(code);
                Map<String, Object> part = new LinkedHashMap<>();
                part.put("vehiclePartsCode", code);
                part.put("vehiclePartsDesc", str(p, "name"));
                part.put("defect", problem(done == null ? null : str(done, "problem")));
                part.put("mark", done == null ? "" : str(done, "mark"));
                for (int i = 0; i < 3; i++) {
                    part.put("image" + i, in != null && in.photos.containsKey(code + "/" + i) ? server.url()
                            + "dlvrs/quality/photo?subMissionId=" + o.subMissionId + "&part=" + code + "&n=" + i
                            + "&token=" + c.param("token") : "");
                }
                parts.add(part);
            }
            return parts;
        });

        s.route("dlvrs/quality/submitVehicleParts.form", c -> {
            State.Member m = c.member();
            RetailerOrder o = task(m, c);
            String code = String.valueOf(c.param("vehiclePartsCode"));
            boolean known = false;
            for (JsonObject p : settings("vehiclePartsList")) {
                known |= code.equals(str(p, "code"));
            }
            if (!known) {
                throw new ApiError("部件不存在");
            }
            if (problem(c.param("partsProblemCode")) == null || c.param("partsProblemCode") == null) {
                throw new ApiError("问题类型不正确");
            }
            Inspection in = inspections.computeIfAbsent(o.subMissionId, k -> new Inspection());
            JsonObject done = new JsonObject();
            done.addProperty("problem", c.param("partsProblemCode"));
            done.addProperty("mark", c.param("mark") == null ? "" : c.param("mark"));
            in.parts.put(code, done);
            for (int i = 0; i < 3; i++) {
                if (c.files.containsKey("image" + i)) {
                    in.photos.put(code + "/" + i, c.files.get("image" + i));
                }
            }
            return "";
        });

        s.route("dlvrs/quality/photo", c -> {
            State.Member m = c.member();
            Inspection in = inspections.get(c.intParam("subMissionId", 0));
            byte[] photo = in == null ? null : in.photos.get(c.param("part") + "/" + c.param("n"));
            if (photo == null || ordersOf(m).stream().noneMatch(o -> o.subMissionId == c.intParam("subMissionId", 0))) {
                throw new ApiError("照片不存在");
            }
            return new Raw("image/png", photo);
        });

        // The description questions with the answers stored (true until answered).
        s.route("dlvrs/transit/getVehicleDescribtionList.json", c -> {
            State.Member m = c.member();
            Inspection in = inspections.get(task(m, c).subMissionId);
            return descriptions(in == null ? null : in.descriptions);
        });

        s.route("dlvrs/transit/getVehicleOtherInfo.json", c -> {
            State.Member m = c.member();
            Inspection in = inspections.get(task(m, c).subMissionId);
            return in == null || in.otherInfo == null ? "" : in.otherInfo;
        });

        s.route("dlvrs/transit/submitVehicleOtherInfo.json", c -> {
            State.Member m = c.member();
            Inspection in = inspections.computeIfAbsent(task(m, c).subMissionId, k -> new Inspection());
            in.descriptions = c.json.has("vehicleDescribtionList") ? c.json.getAsJsonArray("vehicleDescribtionList") : new JsonArray();
            in.otherInfo = c.param("otherInfo") == null ? "" : c.param("otherInfo");
            return "";
        });

        // The dealer's own record of the car, for the last step.
        s.route("dlvrs/confirm/getVehicleInfo.json", c -> {
            State.Member m = c.member();
            RetailerOrder o = task(m, c);
            Inspection in = inspection(o);
            JsonObject record = new JsonObject();
            JsonArray parts = new JsonArray();
            for (Map.Entry<String, JsonObject> p : in.parts.entrySet()) {
                JsonObject part = p.getValue().deepCopy();
                part.addProperty("code", p.getKey());
                parts.add(part);
            }
            record.add("parts", parts);
            record.add("descriptions", in.descriptions == null ? new JsonArray() : in.descriptions);
            record.addProperty("otherInfo", in.otherInfo == null ? "" : in.otherInfo);
            Map<String, Object> sheet = retailerSheet(o, record);
            if (in.basic != null) {
                sheet.put("plateNumber", str(in.basic, "plateNumber"));
                sheet.put("colorCode", str(in.basic, "colorCode"));
                sheet.put("colorDesc", optionName("colorList", str(in.basic, "colorCode")));
                sheet.put("kilometers", (int) Math.round(Double.parseDouble(str(in.basic, "kilometers"))));
                sheet.put("fuelPercent", in.basic.get("fuelPercent").getAsInt());
            }
            return sheet;
        });
    }

    // ---------------------------------------------------------------- customer hand-over helpers

    /** The member's waybill rows (one car each, as the order store gives them) of orders in a state, as JSON. */
    private List<JsonObject> rows(State.Member m, String state) {
        List<JsonObject> rows = new ArrayList<>();
        for (OrderHandlers.OrderRec row : server.area(OrderHandlers.class).rows(m.memberId, state)) {
            rows.add(MockServer.GSON.toJsonTree(row).getAsJsonObject());
        }
        return rows;
    }

    private static JsonObject firstWayBill(JsonObject row) {
        return row.getAsJsonArray("wayBillDTOList").get(0).getAsJsonObject();
    }

    /** getCarForDlv (withDriver: each car from the driver carrying it) or getCarWithNoDriver (cars with none). */
    private String receive(State.Member m, Call c, boolean withDriver) {
        OrderHandlers orders = server.area(OrderHandlers.class);
        JsonArray cars = c.json.has("receiveSendCarDTOList") ? c.json.getAsJsonArray("receiveSendCarDTOList") : new JsonArray();
        if (cars.size() == 0) {
            throw new ApiError("请选择车辆");
        }
        synchronized (orders.orders) {
            List<OrderHandlers.WayBillRec> taken = new ArrayList<>();
            for (JsonElement e : cars) {
                JsonObject car = e.getAsJsonObject();
                OrderHandlers.WayBillRec w = orders.ownWayBill(m, car.has("wayBillId") ? car.get("wayBillId").getAsInt() : 0);
                OrderHandlers.OrderRec o = orders.order(w.orderId);
                if (!OrderHandlers.TO_RECEIVE.equals(o.state) || received.contains(w.wayBillId)) {
                    throw new ApiError("该车辆不在待收车辆中");
                }
                if (withDriver && (w.dlvUserId <= 0 || car.has("dlvUserId") && !hands(car.get("dlvUserId").getAsLong(), w.dlvUserId))) {
                    throw new ApiError("该车辆不由此司机交车");
                }
                if (!withDriver && w.dlvUserId > 0) {
                    throw new ApiError("该车辆须与司机交接");
                }
                if (withDriver && car.has("vin") && !car.get("vin").isJsonNull() && !w.vin.equalsIgnoreCase(car.get("vin").getAsString())) {
                    throw new ApiError("VIN码与车辆不符");
                }
                taken.add(w);
            }
            for (OrderHandlers.WayBillRec w : taken) {
                received.add(w.wayBillId);
                orders.addDispatch(w, "已收车");
                OrderHandlers.OrderRec o = orders.order(w.orderId);
                boolean all = true;
                for (OrderHandlers.WayBillRec each : o.wayBillDTOList) {
                    all &= received.contains(each.wayBillId);
                }
                if (all) {
                    orders.setState(o, OrderHandlers.TO_EVALUATE);
                }
            }
        }
        record(withDriver ? "RECEIVE" : "RECEIVE_NO_DRIVER", m, c);
        return String.valueOf(cars.size());
    }

    /** Whether this driver may hand over a car the carrier brought: the carrier, or a keeper of the carrier's warehouse. */
    private boolean hands(long dlvUserId, long carrier) {
        if (dlvUserId == carrier) {
            return true;
        }
        JsonObject keeper = driver((int) dlvUserId);
        return WAREHOUSE.equals(str(keeper, "userType"))
                && str(keeper, "warehouseCode").equals(str(driver((int) carrier), "spotCode"));
    }

    /** The hand-over sheet (VehicleTransferInfo) of a customer's car; nothing was recorded on it. */
    private Map<String, Object> sheet(OrderHandlers.WayBillRec w, OrderHandlers.OrderRec o, String vin) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("brand", w.brandName);
        info.put("model", w.carType);
        info.put("vin", vin);
        info.put("wayBillId", w.wayBillId);
        info.put("taskId", taskOf.getOrDefault(w.wayBillId, 0L));
        info.put("subMissionId", w.subMissionId);
        info.put("isNew", o.vehicleNeworold != 2);
        info.put("plateNumber", "");
        info.put("colorDesc", "");
        info.put("kilometers", 0);
        info.put("fuelPercent", 0);
        info.put("vehicleState", state(new JsonObject()));
        return info;
    }

    private void record(String kind, State.Member m, Call c) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("kind", kind);
        r.put("memberId", m.memberId);
        r.put("time", OrderHandlers.now());
        r.put("body", c.json);
        handOvers.add(r);
    }

    // ---------------------------------------------------------------- dealer helpers

    private List<RetailerOrder> ordersOf(State.Member m) {
        if (m.companyId <= 0) {
            throw new ApiError("仅限经销商使用");
        }
        List<RetailerOrder> list = new ArrayList<>();
        synchronized (retailerOrders) {
            for (RetailerOrder o : retailerOrders.values()) {
                if (o.companyId == m.companyId) {
                    list.add(o);
                }
            }
        }
        return list;
    }

    private RetailerOrder retailerOrder(State.Member m, int id) {
        for (RetailerOrder o : ordersOf(m)) {
            if (o.retailerOrderId == id) {
                return o;
            }
        }
        throw new ApiError("订单不存在");
    }

    /** The dealer's open task a dlvrs request names by subMissionId. */
    private RetailerOrder task(State.Member m, Call c) {
        for (RetailerOrder o : ordersOf(m)) {
            if (o.subMissionId == c.intParam("subMissionId", 0) && TO_RECEIVE.equals(o.state)) {
                return o;
            }
        }
        throw new ApiError("任务不存在");
    }

    private Inspection inspection(RetailerOrder o) {
        Inspection in = inspections.get(o.subMissionId);
        if (in == null) {
            throw new ApiError("请先填写车辆基本信息");
        }
        return in;
    }

    private boolean evaluated(RetailerOrder o) {
        Map<String, Map<String, Object>> done = server.area(ComplaintHandlers.class).dealerEvaluations;
        return o.evaluated || done.containsKey("E" + o.retailerOrderId) || done.containsKey("O" + o.retailerOrderId);
    }

    /** A list row (CommercialVehicleNew); the row opens what the order's state allows. */
    private Map<String, Object> row(RetailerOrder o) {
        JsonObject driver = driver(o.dlvUserId);
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", o.retailerOrderId);
        row.put("retailerOrderId", o.retailerOrderId);
        row.put("receiveEvaluteId", o.retailerOrderId);
        row.put("carName", o.carName);
        row.put("carBrandImg", o.carBrandImg);
        row.put("carColor", o.carColor);
        row.put("vin", o.vin);
        row.put("planningArrivingTime", o.planningArrivingTime);
        row.put("getCarTime", o.getCarTime);
        row.put("date", o.planningArrivingTime);
        row.put("driverName", str(driver, "driverName"));
        row.put("driverMobile", str(driver, "driverMobileNo"));
        row.put("detailOpenMode", TO_RECEIVE.equals(o.state) ? "ReceiveCarForm"
                : evaluated(o) ? "VehicleExchangeStatusForm" : "EvaluateForm");
        return row;
    }

    /** A to-evaluate row (CommercialVehicleDriverBean): the driver who delivered. */
    private Map<String, Object> driverRow(RetailerOrder o) {
        JsonObject driver = driver(o.dlvUserId);
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("driverName", str(driver, "driverName"));
        row.put("mobileNum", str(driver, "driverMobileNo"));
        row.put("idCard", str(driver, "idNum"));
        row.put("picUrl", str(driver, "driverIdCardPic"));
        row.put("serviceTime", o.getCarTime);
        row.put("receiveEvaluteId", o.retailerOrderId);
        row.put("dlvUserId", o.dlvUserId);
        row.put("serviceType", 1);
        row.put("taskId", o.missionId);
        return row;
    }

    /** The hand-over sheet (VehicleTransferInfo) of a dealer's car with a record {parts, descriptions, otherInfo}. */
    private Map<String, Object> retailerSheet(RetailerOrder o, JsonObject record) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("brand", o.brand);
        info.put("brandUrl", o.carBrandImg);
        info.put("model", o.model);
        info.put("vin", o.vin);
        info.put("taskId", o.missionId);
        info.put("subMissionId", o.subMissionId);
        info.put("isNew", o.isNew);
        info.put("plateNumber", o.plateNumber);
        info.put("colorCode", o.colorCode);
        info.put("colorDesc", o.carColor);
        info.put("kilometers", o.kilometers);
        info.put("fuelPercent", o.fuelPercent);
        info.put("shipmentNumber", o.shipmentNo);
        info.put("vehicleState", state(record));
        return info;
    }

    /** vehicleState from a record: the parts with a problem, the description answers and the other info. */
    private Map<String, Object> state(JsonObject record) {
        List<Map<String, Object>> parts = new ArrayList<>();
        if (record.has("parts")) {
            for (JsonElement e : record.getAsJsonArray("parts")) {
                JsonObject p = e.getAsJsonObject();
                Map<String, Object> defect = problem(str(p, "problem"));
                if (defect == null || defect.equals(problem(null))) {
                    continue;
                }
                Map<String, Object> part = new LinkedHashMap<>();
                part.put("vehiclePartsCode", str(p, "code"));
                part.put("vehiclePartsDesc", optionName("vehiclePartsList", str(p, "code")));
                part.put("defect", defect);
                part.put("mark", str(p, "mark"));
                parts.add(part);
            }
        }
        Map<String, Object> state = new LinkedHashMap<>();
        state.put("otherInfo", str(record, "otherInfo"));
        state.put("vehiclePartsList", parts);
        state.put("vehicleDescriptionList", descriptions(record.has("descriptions") ? record.getAsJsonArray("descriptions") : null));
        return state;
    }

    /** Every description question with its answer from the list given (true when not answered). */
    private List<Map<String, Object>> descriptions(JsonArray answers) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonObject q : settings("vehicleDescriptionList")) {
            boolean ok = true;
            if (answers != null) {
                for (JsonElement a : answers) {
                    JsonObject answer = a.getAsJsonObject();
                    if (str(q, "code").equals(str(answer, "descriptionCode")) && answer.has("isOk") && !answer.get("isOk").isJsonNull()) {
                        ok = answer.get("isOk").getAsBoolean();
                    }
                }
            }
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("descriptionCode", str(q, "code"));
            d.put("descriptionDesc", str(q, "name"));
            d.put("isOk", ok);
            list.add(d);
        }
        return list;
    }

    /** The part problem with this code {name, code}; the first kind (no problem) for null; null if unknown. */
    private Map<String, Object> problem(String code) {
        for (JsonObject p : settings("partsProblemList")) {
            if (code == null || code.equals(str(p, "code"))) {
                Map<String, Object> defect = new LinkedHashMap<>();
                defect.put("name", str(p, "name"));
                defect.put("code", str(p, "code"));
                return defect;
            }
        }
        return null;
    }

    /** The name of the option with this code in an option list of the base data; the code itself if none. */
    private String optionName(String key, String code) {
        for (JsonObject p : settings(key)) {
            if (code.equals(str(p, "code"))) {
                return str(p, "name");
            }
        }
        return code;
    }

    // ---------------------------------------------------------------- seed access

    /** An option list of the base data (seed "commonSettings", the core area's). */
    private List<JsonObject> settings(String key) {
        List<JsonObject> list = new ArrayList<>();
        JsonElement settings = server.state.seed.get("commonSettings");
        if (settings != null && settings.getAsJsonObject().has(key)) {
            for (JsonElement item : settings.getAsJsonObject().getAsJsonArray(key)) {
                list.add(item.getAsJsonObject());
            }
        }
        return list;
    }

    /** The seed driver (or warehouse keeper) with this id; an unknown one is refused. */
    JsonObject driver(int dlvUserId) {
        for (JsonObject d : server.state.seedList("drivers")) {
            if (d.get("dlvUserId").getAsInt() == dlvUserId) {
                return d;
            }
        }
        throw new ApiError("司机不存在");
    }

    /** A driver as the app's DriverIdentity reads it. */
    private static Map<String, Object> identity(JsonObject d) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String key : new String[]{"userId", "dlvUserId", "missionId"}) {
            m.put(key, d.has(key) ? d.get(key).getAsLong() : 0);
        }
        for (String key : new String[]{"warehouseCode", "userType", "driverIdCardPic", "driverMobileNo", "driverName", "idNum"}) {
            m.put(key, str(d, key));
        }
        return m;
    }

    /** A hand-over code as a picture: the code's text as a standard QR symbol, 200 x 200 px. */
    static Raw png(String code) throws Exception {
        BitMatrix bits = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage img = new BufferedImage(bits.getWidth(), bits.getHeight(), BufferedImage.TYPE_BYTE_BINARY);
        for (int y = 0; y < bits.getHeight(); y++) {
            for (int x = 0; x < bits.getWidth(); x++) {
                img.setRGB(x, y, bits.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new Raw("image/png", out.toByteArray());
    }
}
