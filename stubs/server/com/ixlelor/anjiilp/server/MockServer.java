/*
 * Backend replacement: stands in for the app's server, which cannot be had. It serves the paths of
 * tools/retrofit/ApiStores.java that the app's jobs call, in-process on 127.0.0.1 and a free port, with state held
 * in memory and seeded from seed.json beside this file. One handler file per area registers its paths here.
 */
package com.ixlelor.anjiilp.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class MockServer {

    /** What a path answers: the "data" of the envelope, or a {@link Raw} reply. */
    public interface Route {
        Object handle(Call call) throws Exception;
    }

    /** One area's paths. */
    public interface Area {
        void register(MockServer server);
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    public final State state;
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final Map<Class<?>, Area> areas = new LinkedHashMap<>();
    private HttpServer http;

    private MockServer(State state) {
        this.state = state;
    }

    /** Starts the server on 127.0.0.1 and a free port and points the app at it (system property anjiilp.url). */
    public static MockServer start() {
        try {
            JsonObject seed = new JsonParser().parse(new InputStreamReader(
                    MockServer.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
            MockServer server = new MockServer(new State(seed));
            for (Area area : new Area[]{new CoreHandlers(), new UserHandlers(), new AddressHandlers(),
                    new OrderHandlers(), new PayHandlers(), new BillHandlers(), new ComplaintHandlers(),
                    new VehicleHandlers()}) {
                server.areas.put(area.getClass(), area);
                area.register(server);
            }
            server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.http.createContext("/", server::serve);
            server.http.setExecutor(Executors.newFixedThreadPool(4));
            server.http.start();
            System.setProperty("anjiilp.url", server.url());
            return server;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The running handler object of an area, for its state (e.g. server.area(OrderHandlers.class).orders). */
    @SuppressWarnings("unchecked")
    public <A extends Area> A area(Class<A> type) {
        return (A) areas.get(type);
    }

    /** Registers a path, without the leading slash, e.g. "ilprs/order/all". */
    public void route(String path, Route route) {
        routes.put(path, route);
    }

    private void serve(HttpExchange exchange) {
        byte[] out;
        String type = "application/json; charset=utf-8";
        int httpStatus = 200;
        try {
            Call call = new Call(exchange, state);
            Route route = routes.get(call.path);
            Object data;
            if (route == null) {
                httpStatus = 404;
                data = null;
                out = envelope(404, 404, "no such path", null);
            } else {
                try {
                    data = route.handle(call);
                    if (data instanceof Raw) {
                        type = ((Raw) data).contentType;
                        out = ((Raw) data).bytes;
                    } else {
                        out = envelope(200, 0, "ok", data);
                    }
                } catch (ApiError e) {
                    out = envelope(e.status, e.code, e.getMessage(), null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            out = envelope(500, 500, "server error", null);
        }
        try {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(httpStatus, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        } catch (Exception ignored) {
        }
    }

    private static byte[] envelope(int status, int code, String message, Object data) {
        JsonObject result = new JsonObject();
        result.addProperty("status", status);
        result.addProperty("code", code);
        result.addProperty("message", message);
        result.add("data", GSON.toJsonTree(data));
        return GSON.toJson(result).getBytes(StandardCharsets.UTF_8);
    }
}
