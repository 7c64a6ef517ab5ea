/*
 * Builds the SDK's server commands, sends them and keeps the session state they share in static
 * fields. Each public call wraps its command object with buildRequest, which adds device, channel
 * and game blocks, then hands the bytes to HttpManager with GameParams.secretKey; the reply comes
 * back through a ResponseCallback and is turned into a ResultCallback call. init must run first
 * because it sets the appId that every URL uses, and login fills uid, fuid and accessToken that
 * later requests carry. Channel metadata from the manifest is read once, when the class loads.
 */
package com.lanmera.sdk.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.veltevio.sdkf.util.Preferences;
import com.lanmera.xsdk.PayParam;
import com.lanmera.xsdk.RoleInfo;

import java.io.File;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器请求
 */

public class ServerRequest {
    /**
     * oaid and fdid start empty and are filled from the config files or, for fdid, from the init
     * reply; while one stays empty, every buildRequest tries the files again.
     */
    private static String oaid = "";
    private static String fdid = "";
    private static int fuid = 0;
    private static String ext = "";
    /**
     * Filled by loadMetaData; stays 0 when the manifest key is absent, since Bundle.getInt
     * defaults to 0.
     */
    private static int subChannelId;
    /**
     * Session fields sent in game_info: login and the role or pay calls set them, and reset clears
     * them.
     */
    private static String uid = "";
    private static String accessToken = "";
    private static String serverId = "";
    /**
     * Created lazily on the first buildRequest, since it needs a Context for the private directory
     * and the device key.
     */
    private static DeviceConfig deviceConfig;

    static {
        // Runs once when the class is first used, so AppContext must already hold a context by
        // then.
        loadMetaData();
    }

    /**
     * The file holds hex text of an encrypted JSON object; it is hex-decoded, decrypted with a
     * fixed key and its "fdid" value read. A missing file, an I/O error, an empty decode or any
     * parse failure leaves fdid unchanged, and because it stays empty the next buildRequest tries
     * again.
     */
    private static void loadFdid(String path) {
        StringBuilder sb = null;
        try {
            sb = FileUtil.readFile(path, "utf-8");
        } catch (RuntimeException e) {
            Logger.logError("FFServerRequest", e.getMessage());
        }
        if (sb == null) {
            return;
        }
        try {
            byte[] result = HexCodec.decode(sb.toString());
            if (result == null || result.length <= 0) {
                return;
            }
            byte[] defaultConfigDecryptResult = Crypto.decrypt(result, result.length,
                    "KEY_PLACEHOLDER_".getBytes());
            String defaultConfigStr = new String(defaultConfigDecryptResult);
            JSONObject defaultConfig = new JSONObject(defaultConfigStr);
            // optString returns "" when the key is absent, so a file without "fdid" counts the
            // same as no file.
            fdid = defaultConfig.optString("fdid");
        } catch (Exception e) {}
    }

    /**
     * Same decoding steps as loadFdid, but the "oaid" key of the msa.config file is read into
     * oaid.
     */
    private static void loadOaid(String path) {
        StringBuilder sb = null;
        try {
            sb = FileUtil.readFile(path, "utf-8");
        } catch (RuntimeException e) {
            Logger.logError("FFServerRequest", e.getMessage());
        }
        if (sb == null) {
            return;
        }
        try {
            byte[] result = HexCodec.decode(sb.toString());
            if (result == null || result.length <= 0) {
                return;
            }
            byte[] defaultConfigDecryptResult = Crypto.decrypt(result, result.length,
                    "KEY_PLACEHOLDER_".getBytes());
            String defaultConfigStr = new String(defaultConfigDecryptResult);
            JSONObject defaultConfig = new JSONObject(defaultConfigStr);
            oaid = defaultConfig.optString("oaid");
        } catch (Exception e) {}
    }

    /**
     * Runs on a new thread so the disk writes do not hold up the init callback. It encrypts
     * {"fdid": value} with the same fixed key loadFdid uses and writes the hex text under the same
     * relative path in both external storage and the app's files directory, the two places
     * buildRequest reads from. Any exception is dropped silently.
     */
    private static void saveFdid(final String relativePath, final String value) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject defaultConfig = new JSONObject();
                try {
                    defaultConfig.put("fdid", value);
                    byte[] defaultConfigStrBytes = defaultConfig.toString().getBytes();
                    byte[] defaultConfigEncryptResult = Crypto.encrypt(defaultConfigStrBytes,
                            defaultConfigStrBytes.length, "KEY_PLACEHOLDER_".getBytes());
                    String defaultConfigHexStr = HexCodec.encode(defaultConfigEncryptResult);
                    FileUtil.overwriteFile(
                            Environment.getExternalStorageDirectory().getPath() + relativePath,
                            defaultConfigHexStr);
                    FileUtil.overwriteFile(AppContext.getContext().getFilesDir().getPath()
                            + relativePath, defaultConfigHexStr);
                } catch (Exception e) {}
            }
        });
        t.start();
    }

    /**
     * Clears only the login and server fields; fdid, oaid, the device config and the manifest
     * values stay, so a later login goes out with the same device identity.
     */
    public static void reset() {
        uid = "";
        fuid = 0;
        accessToken = "";
        serverId = "";
    }

    /**
     * The order matters: external storage is tried first, and the app's private files directory
     * only if that left the value empty.
     */
    private static byte[] buildRequest(Context context, JSONObject functionReqJsonObj) {
        if (deviceConfig == null) {
            deviceConfig = new DeviceConfig(
                    Environment.getExternalStorageDirectory().getPath()
                            + "/.flamingo/device/device.config",
                    context.getDir("images", Context.MODE_PRIVATE).getParentFile().getAbsolutePath()
                            + File.separator + "device/device.config",
                    KeyProvider.getKey(context, GameParams.deviceKeyName));
        }
        if (TextUtils.isEmpty(oaid)) {
            loadOaid(Environment.getExternalStorageDirectory().getPath()
                    + "/.flamingo/device/msa.config");
            if (TextUtils.isEmpty(oaid)) {
                loadOaid(AppContext.getContext().getFilesDir().getPath()
                        + "/.flamingo/device/msa.config");
            }
        }

        if (TextUtils.isEmpty(fdid)) {
            loadFdid(Environment.getExternalStorageDirectory().getPath()
                    + "/.flamingo/device/fdid.config");
            if (TextUtils.isEmpty(fdid)) {
                loadFdid(AppContext.getContext().getFilesDir().getPath()
                        + "/.flamingo/device/fdid.config");
            }
        }

        // If building fails, the exception is printed and this empty array is returned, so the
        // caller gets an empty body rather than an exception.
        byte[] requestBytes = "".getBytes();
        try {
            JSONObject requestData = new JSONObject();

            JSONObject deviceInfo = new JSONObject();
            {
                // idfa is always sent as an empty string here.
                deviceInfo.put("idfa", "");
                deviceInfo.put("imei", deviceConfig.getImei());
                deviceInfo.put("oaid", oaid);
                deviceInfo.put("fdid", fdid);
            }
            deviceInfo.put("sys_version", String.valueOf(Build.VERSION.SDK_INT));
            deviceInfo.put("sys_platform", 1);
            deviceInfo.put("brand", Build.MANUFACTURER);
            deviceInfo.put("model", Build.MODEL);
            deviceInfo.put("runtime_platform", 1);
            deviceInfo.put("product_id", 187);
            requestData.put("device_info", deviceInfo);

            JSONObject channelInfo = new JSONObject();
            // GameParams.paid is only set by a successful init reply, so requests before that
            // leave the key out instead of sending 0.
            if (GameParams.paid != 0) {
                channelInfo.put("paid", GameParams.paid);
            }
            channelInfo.put("pid", GameParams.pid);
            channelInfo.put("ext", ext);
            channelInfo.put("sub_channel_id", subChannelId);
            requestData.put("channel_info", channelInfo);

            JSONObject gameInfo = new JSONObject();
            gameInfo.put("appid", String.valueOf(GameParams.appId));
            gameInfo.put("uid", uid);
            gameInfo.put("access_token", accessToken);
            // If this lookup yields null, org.json's put removes the key, so version is then
            // missing from game_info.
            gameInfo.put("version", Preferences.getString("PLUGIN_INFO_CUR_VERSION"));
            gameInfo.put("fuid", fuid);
            gameInfo.put("server_id", serverId);
            requestData.put("game_info", gameInfo);

            requestData.put("function", functionReqJsonObj);

            // The full request carries the access token, so only the command is logged
            Logger.logDebug("FFServerRequest", "req cmd:" + functionReqJsonObj.optInt("cmd"));

            // UTF-8 is named so that non-ASCII names in login or role data do not depend on the
            // device's default charset.
            requestBytes = requestData.toString().getBytes("utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestBytes;
    }

    /**
     * Reads xsdk_ext and xsdk_sub_cid from the application's manifest meta-data; when there is no
     * meta-data both keep their defaults, "" and 0.
     */
    private static void loadMetaData() {
        try {
            PackageManager packageManager = AppContext.getContext().getPackageManager();
            ApplicationInfo info = packageManager.getApplicationInfo(AppContext.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData == null) {
                return;
            }
            Bundle bundle = info.metaData;
            Logger.logDebug("FFServerRequest", "get bundle");
            ext = bundle.getString("xsdk_ext", "");
            Log.i("FFServerRequest", "ext:"+ ext);
            subChannelId = bundle.getInt("xsdk_sub_cid");
            Log.i("FFServerRequest", "sub_channel_id:" + subChannelId);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * appId, secretKey and pid are stored in GameParams first because buildRequest, the URL and
     * the send all read them from there.
     */
    public static void init(Context context, int appId, String secretKey, final int pid, final ResultCallback resultCallback) {
        GameParams.appId = appId;
        GameParams.secretKey = secretKey;
        GameParams.pid = pid;

        // 组装function
        JSONObject functionReqJsonObj = new JSONObject();
        try {
            functionReqJsonObj.put("cmd", 1001);
            functionReqJsonObj.put("init_req", new JSONObject());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The URL is the base plus the app id and a slash: appId 42 gives userInitUrl followed by
        // "42/".
        String url = ServerUrls.userInitUrl + GameParams.appId + "/";
        byte[] requestBytes = buildRequest(context, functionReqJsonObj);
        HttpManager.getInstance().send(url, requestBytes, new ResponseCallback() {
                    @Override
                    public void onResponse(byte[] responseBytes) {
                        // A null reply means no response and goes straight to onFailure.
                        if (responseBytes != null) {
                            String responseStr = new String(responseBytes);
                            Logger.logDebug("FFServerRequest", "init functionRes: "+ responseStr);
                            try {
                                // getJSONObject throws when "function_res" is missing, which lands
                                // in the catch and becomes onFailure; optInt gives 0 for a missing
                                // "result", which counts as success.
                                JSONObject functionResJsonObj = new JSONObject(responseStr)
                                        .getJSONObject("function_res");

                                int result = functionResJsonObj.optInt("result");
                                // A non-zero result shows the server's msg as a toast but still
                                // reaches onResult with that code.
                                if (result != 0) {
                                    ToastUtil.show(functionResJsonObj.optString("msg"));
                                } else {
                                    JSONObject initResJsonObj = functionResJsonObj.optJSONObject("init_res");
                                    if (initResJsonObj != null) {
                                        // The fdid from the server replaces any value read from
                                        // disk and is saved for later launches.
                                        fdid = initResJsonObj.optString("fdid");
                                        saveFdid("/.flamingo/device/fdid.config", fdid);
                                        GameParams.paid = initResJsonObj.optInt("paid");

                                        String channelParams = initResJsonObj.optString("channel_params");
                                        // channel_params comes as a JSON string inside the object,
                                        // so it is parsed a second time; a malformed string throws
                                        // and the caller gets onFailure even though fdid and paid
                                        // were already stored.
                                        if (!TextUtils.isEmpty(channelParams)) {
                                            JSONObject channelParamsJsonObj = new JSONObject(channelParams);
                                            GameParams.channelAppId = channelParamsJsonObj.optInt("appid");
                                            GameParams.channelAppKey = channelParamsJsonObj.optString("appkey");
                                        }
                                    }
                                }
                                resultCallback.onResult(result, functionResJsonObj);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                resultCallback.onFailure();
                            }
                            return;
                        }
                        resultCallback.onFailure();
                    }
                }, GameParams.secretKey);
    }

    /**
     * The ext map is sent as a JSON string, not a nested object. On success the uid, fuid and
     * access token from the reply replace the session fields, so later requests carry the server's
     * values rather than the ones passed in here.
     */
    public static void login(Context context, String uid, String username, String accessToken, Map ext, final ResultCallback resultCallback) {
        JSONObject functionReqJsonObj = new JSONObject();
        try {
            functionReqJsonObj.put("cmd", 1002);

            JSONObject loginReqJsonObj = new JSONObject();
            loginReqJsonObj.put("uid", uid);
            loginReqJsonObj.put("username", username);
            loginReqJsonObj.put("access_token", accessToken);
            if (ext != null) {
                JSONObject extJsonObj = new JSONObject(ext);
                loginReqJsonObj.put("ext", extJsonObj.toString());
            }
            functionReqJsonObj.put("login_req", loginReqJsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = ServerUrls.userLoginUrl + GameParams.appId + "/";
        byte[] requestBytes = buildRequest(context, functionReqJsonObj);
        HttpManager.getInstance().send(url, requestBytes, new ResponseCallback() {
                    @Override
                    public void onResponse(byte[] responseBytes) {
                        if (responseBytes != null) {
                            String responseStr = new String(responseBytes);
                            // The response carries the access token, so its body is not logged
                            Logger.logDebug("FFServerRequest", "login functionRes received");
                            try {
                                JSONObject functionResJsonObj = new JSONObject(responseStr)
                                        .getJSONObject("function_res");
                                int result = functionResJsonObj.optInt("result");
                                if (result != 0) {
                                    ToastUtil.show(functionResJsonObj.optString("msg"));
                                } else {
                                    JSONObject loginResJsonObj = functionResJsonObj.optJSONObject("login_res");
                                    if (loginResJsonObj != null) {
                                        // Fields missing from login_res become "" or 0 through
                                        // optString and optInt.
                                        ServerRequest.uid = loginResJsonObj.optString("uid");
                                        ServerRequest.fuid = loginResJsonObj.optInt("fuid");
                                        ServerRequest.accessToken = loginResJsonObj.optString("access_token");
                                    }
                                }
                                resultCallback.onResult(result, functionResJsonObj);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                resultCallback.onFailure();
                            }
                            return;
                        }
                        resultCallback.onFailure();
                    }
                }, GameParams.secretKey);
    }

    public static void submitRoleInfo(Context context, RoleInfo roleInfo, final ResultCallback resultCallback) {
        // Set before buildRequest so this very request already carries the new server id in
        // game_info.
        serverId = roleInfo.serverId;

        JSONObject functionReqJsonObj = new JSONObject();
        try {
            functionReqJsonObj.put("cmd", 1005);
            functionReqJsonObj.put("submit_role_info_req", RoleInfoConverter.toRoleJson(roleInfo));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = ServerUrls.gameReportUrl + GameParams.appId + "/";
        byte[] requestBytes = buildRequest(context, functionReqJsonObj);
        HttpManager.getInstance().send(url, requestBytes, new ResponseCallback() {
                    @Override
                    public void onResponse(byte[] responseBytes) {
                        if (responseBytes != null) {
                            // Any non-null reply counts as success; its body is not parsed, and
                            // onResult gets 0 with a null object.
                            resultCallback.onResult(0, null);
                            return;
                        }
                        resultCallback.onFailure();
                    }
                }, GameParams.secretKey);
    }

    /**
     * thirdPayReq goes into the command as given. The reply's result code is passed on unchanged,
     * with no toast and no change to session state, leaving its handling to the caller.
     */
    public static void pay(Context context, PayParam payParam, JSONObject thirdPayReq, final ResultCallback resultCallback) {
        // As in submitRoleInfo, set before the request is built so this payment's game_info
        // already names the server.
        serverId = payParam.serverId;

        JSONObject functionReqJsonObj = new JSONObject();
        try {
            functionReqJsonObj.put("cmd", 1003);
            functionReqJsonObj.put("third_pay_req", thirdPayReq);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = ServerUrls.payOrderUrl + GameParams.appId + "/";
        byte[] requestBytes = buildRequest(context, functionReqJsonObj);
        HttpManager.getInstance().send(url, requestBytes, new ResponseCallback() {
                    @Override
                    public void onResponse(byte[] responseBytes) {
                        if (responseBytes != null) {
                            try {
                                JSONObject functionResJsonObj = new JSONObject(new String(responseBytes))
                                        .getJSONObject("function_res");
                                int result = functionResJsonObj.optInt("result");
                                resultCallback.onResult(result, functionResJsonObj);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                resultCallback.onFailure();
                            }
                            return;
                        }
                        resultCallback.onFailure();
                    }
                }, GameParams.secretKey);
    }

    /**
     * Reports the player as online; like pay, it parses the reply and passes the result code on
     * without touching session state.
     */
    public static void ping(Context context, final ResultCallback resultCallback) {
        JSONObject functionReqJsonObj = new JSONObject();
        try {
            functionReqJsonObj.put("cmd", 1004);
            // ping_req is sent as an empty string, unlike init_req, which is an empty object.
            functionReqJsonObj.put("ping_req", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = ServerUrls.onlineReportUrl + GameParams.appId + "/";
        byte[] requestBytes = buildRequest(context, functionReqJsonObj);
        HttpManager.getInstance().send(url, requestBytes, new ResponseCallback() {
            @Override
            public void onResponse(byte[] responseBytes) {
                if (responseBytes != null) {
                    try {
                        JSONObject functionResJsonObj = new JSONObject(new String(responseBytes))
                                .getJSONObject("function_res");
                        int result = functionResJsonObj.optInt("result");
                        resultCallback.onResult(result, functionResJsonObj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        resultCallback.onFailure();
                    }
                    return;
                }
                resultCallback.onFailure();
            }
        }, GameParams.secretKey);
    }
}
