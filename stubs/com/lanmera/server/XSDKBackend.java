/*
 * Stand-in for the XSDK backend: a small HTTP server on 127.0.0.1 that answers ServerRequest's
 * five calls in their wire form (Base64 of Crypto with the app's key) with "function_res"
 * replies built from each request. It keeps every request it is sent.
 */
package com.lanmera.server;

import com.lanmera.sdk.core.Crypto;
import com.lanmera.sdk.core.ServerUrls;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class XSDKBackend {
    private final HttpServer server;
    private final byte[] key;
    private final AtomicInteger counter = new AtomicInteger();

    /** Every request received, decrypted, with its path under "path". */
    public final List<JSONObject> requests = Collections.synchronizedList(new ArrayList<JSONObject>());
    /** Seconds the ping reply asks the client to wait before its next ping. */
    public volatile int nextPingTimeout = 60;
    /** A test's own switch: the login is refused without login_res. */
    public volatile boolean refuseLogin;

    public XSDKBackend(String appKey) throws IOException {
        key = appKey.getBytes();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Points the SDK's server URLs at this server. */
    public void pointServerUrls() {
        ServerUrls.userInitUrl = baseUrl() + "api/user_init/";
        ServerUrls.userLoginUrl = baseUrl() + "api/user_login/";
        ServerUrls.payOrderUrl = baseUrl() + "pay/parnter_order/";
        ServerUrls.gameReportUrl = baseUrl() + "api/ff_game_report/";
        ServerUrls.onlineReportUrl = baseUrl() + "api/ff_online_report/";
    }

    /** The requests received so far whose path contains the given part, such as "ff_online_report". */
    public List<JSONObject> received(String pathPart) {
        List<JSONObject> out = new ArrayList<>();
        synchronized (requests) {
            for (JSONObject request : requests) {
                if (request.optString("path").contains(pathPart)) {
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
        byte[] reply;
        int status = 200;
        try {
            byte[] body = Base64.getMimeDecoder().decode(exchange.getRequestBody().readAllBytes());
            byte[] plain = Crypto.decrypt(body, body.length, key);
            JSONObject request = new JSONObject(new String(plain, StandardCharsets.UTF_8));
            String path = exchange.getRequestURI().getPath();
            request.put("path", path);
            requests.add(request);
            JSONObject res = answer(path, request);
            byte[] out = new JSONObject().put("function_res", res).toString().getBytes(StandardCharsets.UTF_8);
            reply = Base64.getEncoder().encode(Crypto.encrypt(out, out.length, key));
        } catch (Exception e) {
            status = 400;
            reply = String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, reply.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(reply);
        }
    }

    private JSONObject answer(String path, JSONObject request) throws Exception {
        JSONObject function = request.getJSONObject("function");
        JSONObject res = new JSONObject().put("result", 0).put("cmd", function.optInt("cmd"));
        if (path.contains("/user_init/")) {
            String fdid = request.getJSONObject("device_info").optString("fdid");
            String appId = request.getJSONObject("game_info").optString("appid");
            JSONObject channelParams = new JSONObject().put("appid", Integer.parseInt(appId)).put("appkey", "channel-" + appId);
            res.put("init_res", new JSONObject()
                    .put("fdid", fdid.isEmpty() ? UUID.randomUUID().toString() : fdid)
                    .put("paid", request.getJSONObject("channel_info").optInt("pid") * 100)
                    .put("channel_params", channelParams.toString()));
        } else if (path.contains("/user_login/")) {
            JSONObject login = function.getJSONObject("login_req");
            if (refuseLogin || login.optString("uid").isEmpty()) {
                res.put("result", 2).put("msg", "login refused");
            } else {
                res.put("login_res", new JSONObject()
                        .put("uid", login.optString("uid"))
                        .put("username", login.optString("username"))
                        .put("fuid", counter.incrementAndGet())
                        .put("access_token", UUID.randomUUID().toString()));
            }
        } else if (path.contains("/parnter_order/")) {
            JSONObject order = function.getJSONObject("third_pay_req");
            if (order.optInt("order_amount") <= 0 || order.optString("goods_id").isEmpty()) {
                res.put("result", 3).put("msg", "invalid order");
            } else {
                res.put("third_pay_res", new JSONObject()
                        .put("third_order_no", "XO" + System.currentTimeMillis() + counter.incrementAndGet())
                        .put("third_ext", order.optString("game_ext")));
            }
        } else if (path.contains("/ff_online_report/")) {
            res.put("ping_res", new JSONObject().put("next_ping_timeout", nextPingTimeout));
        }
        return res;
    }
}
