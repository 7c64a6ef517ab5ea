/*
 * Stand-in for the GXL server: a small HTTP server on 127.0.0.1 answering JmhyApi's calls from
 * their input. It keeps the ad logs; refuses a UC login with an empty session id; makes orders
 * that echo the amount with the UC pay fields; answers an order query unpaid unless a test's own
 * call marks that order paid.
 */
package com.jalrirel.server;

import com.jalrirel.sdk.JmhyApi;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class GXLBackend {
    private final HttpServer server;
    private final AtomicInteger counter = new AtomicInteger();
    private final Set<String> paid = ConcurrentHashMap.newKeySet();

    /** Every request received, with its path under "path". */
    public final List<JSONObject> requests = Collections.synchronizedList(new ArrayList<JSONObject>());
    /** The orders made, by order id. */
    public final Map<String, JSONObject> orders = new ConcurrentHashMap<>();

    public GXLBackend() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** Points JmhyApi at this server. */
    public void pointJmhyApi() {
        JmhyApi.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** A test's own call: the order is paid from now on. */
    public void markPaid(String orderId) {
        paid.add(orderId);
    }

    /** The requests received so far on that path, such as "ad/log". */
    public List<JSONObject> received(String path) {
        List<JSONObject> out = new ArrayList<>();
        synchronized (requests) {
            for (JSONObject request : requests) {
                if (request.optString("path").equals("/" + path)) {
                    out.add(request);
                }
            }
        }
        return out;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject reply;
        try {
            JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            request.put("path", exchange.getRequestURI().getPath());
            requests.add(request);
            reply = answer(request);
        } catch (Exception e) {
            reply = new JSONObject();
            try {
                reply.put("code", 400).put("msg", String.valueOf(e.getMessage()));
            } catch (Exception ignored) {
                // a message always fits
            }
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    private JSONObject answer(JSONObject request) throws Exception {
        JSONObject data = new JSONObject();
        switch (request.getString("path")) {
            case "/user/uc_login":
                String sid = request.optString("sid");
                if (sid.isEmpty()) {
                    return new JSONObject().put("code", 1001).put("msg", "empty sid");
                }
                String accountId = "ucacc" + counter.incrementAndGet();
                data.put("uid", "gxl-" + accountId).put("token", sha("token" + sid)).put("accountId", accountId);
                break;
            case "/order/create":
                String orderId = "GXL" + counter.incrementAndGet();
                String amount = request.optString("amount");
                String callbackInfo = request.optString("ext");
                String notifyUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/uc/notify";
                String account = request.optString("account_id");
                JSONObject uc = new JSONObject().put("accountId", account).put("amount", amount)
                        .put("callbackInfo", callbackInfo).put("notifyUrl", notifyUrl).put("signType", "SHA-256")
                        .put("sign", sha(account + amount + callbackInfo + orderId + notifyUrl));
                orders.put(orderId, request);
                data.put("orderid", orderId).put("ext", uc.toString());
                break;
            case "/order/query":
                if (!orders.containsKey(request.optString("orderid"))) {
                    return new JSONObject().put("code", 1002).put("msg", "no such order");
                }
                data.put("paid", paid.contains(request.optString("orderid")));
                break;
            default:
                break;
        }
        return new JSONObject().put("code", 0).put("data", data);
    }

    private static String sha(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
