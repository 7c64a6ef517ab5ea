/*
 * Client for the GXL server, used by BusinessUtils and UcOrderPollingManager. Each public method
 * names a path and a flat list of field pairs and hands them to post. post builds the JSON body,
 * sends it from an ApiAsyncTask worker thread and unwraps the reply. The URL is built from baseUrl
 * when each request runs, so changing baseUrl redirects later requests.
 */
package com.jalrirel.sdk;

import com.jalrirel.http.ApiAsyncTask;
import com.jalrirel.http.ApiRequestListener;
import com.jalrirel.model.GXLPaymentInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import org.json.JSONObject;

/**
 * Client of the GXL server. Each call posts a JSON body and answers its listener with the reply's
 * "data" object, or with the reply's nonzero "code".
 */
public class JmhyApi {
    /** The GXL server's base address. */
    public static String baseUrl = "https://api.gxl-sdk.example/";

    /**
     * One shared client holding no state of its own; callers reach it through get().
     */
    private static final JmhyApi INSTANCE = new JmhyApi();

    public static JmhyApi get() {
        return INSTANCE;
    }

    /** 广告日志 */
    public ApiAsyncTask submitAdLog(String eventType, String traceId, String primeRit, String mediationRit,
                                    ApiRequestListener listener) {
        // Fields go in name, value order; post sends a null value as empty text.
        return post("ad/log", new String[]{"event_type", eventType, "trace_id", traceId,
                "prime_rit", primeRit, "mediation_rit", mediationRit}, listener);
    }

    /** 广告错误日志 */
    public ApiAsyncTask submitAdLogError(String traceId, String primeRit, String errorStage, String errorCode,
                                         String errorMessage, String rawError, String channelSdkVersion,
                                         ApiRequestListener listener) {
        return post("ad/log_error", new String[]{"trace_id", traceId, "prime_rit", primeRit,
                "error_stage", errorStage, "error_code", errorCode, "error_message", errorMessage,
                "raw_error", rawError, "channel_sdk_version", channelSdkVersion}, listener);
    }

    /** Exchanges the UC session id for the GXL user: data has uid, token and accountId. */
    public ApiAsyncTask thirdPlatformLogin(String sid, ApiRequestListener listener) {
        return post("user/uc_login", new String[]{"sid", sid}, listener);
    }

    /** Makes the order: data has orderid and, in ext, the UC pay fields. */
    public ApiAsyncTask createOrder(GXLPaymentInfo payInfo, String amount, String accountId, ApiRequestListener listener) {
        // amount is the caller's converted text, sent in place of payInfo's own amount; extInfo
        // goes out as ext and the account id as account_id.
        return post("order/create", new String[]{"product_id", payInfo.getProductId(),
                "product_name", payInfo.getProductName(), "amount", amount,
                "ext", payInfo.getExtInfo(), "account_id", accountId}, listener);
    }

    /** The order's state: data has paid. */
    public ApiAsyncTask queryOrder(String orderId, ApiRequestListener listener) {
        return post("order/query", new String[]{"orderid", orderId}, listener);
    }

    /**
     * fields alternates name and value, so its length must be even; an odd length throws inside
     * call and reaches the listener as NETWORK_ERROR.
     */
    private ApiAsyncTask post(final String path, final String[] fields, ApiRequestListener listener) {
        return new ApiAsyncTask(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                JSONObject body = new JSONObject();
                for (int i = 0; i < fields.length; i += 2) {
                    body.put(fields[i], fields[i + 1] == null ? "" : fields[i + 1]);
                }
                JSONObject reply = new JSONObject(request(baseUrl + path, body.toString()));
                // A reply with no code counts as NETWORK_ERROR; any nonzero code becomes an
                // ApiException carrying msg.
                int code = reply.optInt("code", ApiAsyncTask.NETWORK_ERROR);
                if (code != 0) {
                    throw new ApiAsyncTask.ApiException(code, reply.optString("msg"));
                }
                // optJSONObject gives null when data is missing or is not an object, and that null
                // reaches onSuccess.
                return reply.optJSONObject("data");
            }
        }, listener);
    }

    private static String request(String url, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // Connecting and each read are limited to 20000 ms; a timeout throws and becomes
            // NETWORK_ERROR.
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            // getInputStream throws on an HTTP error status, so such replies become NETWORK_ERROR
            // and their body is never read.
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                in.transferTo(bytes);
                return bytes.toString("UTF-8");
            }
        } finally {
            // Runs even when writing or reading fails.
            connection.disconnect();
        }
    }
}
