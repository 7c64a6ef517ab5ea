/*
 * Adapts the SdkInterface contract onto an IGPApi instance. Init, login, pay and role reporting
 * first go through ServerRequest and then hand off to gpApi, while exit, cert queries, logout and
 * account destruction go straight to gpApi. Results from gpApi observers and server callbacks
 * reach the caller's listeners through the notify methods, which post onto the main thread. The
 * login fields and the heartbeat thread are shared state: LoginResultCallback fills the fields and
 * starts the heartbeat, and clearLoginState empties them, resets ServerRequest and stops the
 * heartbeat. The object is a process-wide singleton, and the first getInstance call decides
 * whether gpApi is set.
 */
package com.lanmera.sdk.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.veltevio.sdk.access.GPExitResult;
import com.veltevio.sdk.access.GPOpenCertWindowResult;
import com.veltevio.sdk.access.GPQueryCertInfo;
import com.veltevio.sdk.access.GPQueryCertResult;
import com.veltevio.sdk.access.GPSDKGamePayment;
import com.veltevio.sdk.access.GPUploadPlayerInfoResult;
import com.veltevio.sdk.access.IGPApi;
import com.veltevio.sdk.access.IGPDestroyAccountObsv;
import com.veltevio.sdk.access.IGPExitObsv;
import com.veltevio.sdk.access.IGPOpenCertWindowObsv;
import com.veltevio.sdk.access.IGPQueryCertInfoObsv;
import com.veltevio.sdk.access.IGPSDKInnerEventObserver;
import com.veltevio.sdk.access.IGPUploadPlayerInfoObsv;
import com.lanmera.xsdk.ExitListener;
import com.lanmera.xsdk.ExitMessage;
import com.lanmera.xsdk.IDestroyAccountListener;
import com.lanmera.xsdk.InitListener;
import com.lanmera.xsdk.InitMessage;
import com.lanmera.xsdk.LoginChangeListener;
import com.lanmera.xsdk.LoginListener;
import com.lanmera.xsdk.LoginMessage;
import com.lanmera.xsdk.OpenCertWindowListener;
import com.lanmera.xsdk.OpenCertWindowMessage;
import com.lanmera.xsdk.PayListener;
import com.lanmera.xsdk.PayMessage;
import com.lanmera.xsdk.PayParam;
import com.lanmera.xsdk.QueryCertInfo;
import com.lanmera.xsdk.QueryCertInfoListener;
import com.lanmera.xsdk.QueryCertInfoMessage;
import com.lanmera.xsdk.RoleInfo;
import com.lanmera.xsdk.SdkInterface;
import com.lanmera.xsdk.SetRoleInfoListener;
import com.lanmera.xsdk.SetRoleInfoMessage;

import java.lang.reflect.Method;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统一SDK
 */
public class GpSdkAdapter implements SdkInterface {

    /**
     * Set once by whichever getInstance overload runs first; later calls, including
     * getInstance(IGPApi), return this same object and ignore their argument.
     */
    private static SdkInterface sInstance;

    /**
     * Bound to the main looper, so listener callbacks posted by the notify methods run on the UI
     * thread whatever thread the gpApi observer or server callback used.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    //登录人信息
    String loginUin = "";
    /**
     * Like loginUin, these are filled only by LoginResultCallback from the server's login_res and
     * reset to empty strings by clearLoginState; the getters return these values, not gpApi's.
     */
    String accountName = "";
    String loginToken = "";

    //GP sdk api
    IGPApi gpApi;

    /**
     * Leaves gpApi null, so gpApi-backed calls such as login, exit and the cert methods do nothing
     * and report nothing, and isLogin is false.
     */
    private GpSdkAdapter() {
    }

    private GpSdkAdapter(IGPApi sdkApi) {
        this.gpApi = sdkApi;
    }

    @Override
    public void destroyAccount(final IDestroyAccountListener listener) {
        // Nothing is requested without both gpApi and a listener. The code is forwarded as-is and,
        // unlike the other results, is not posted to the main thread.
        if (gpApi != null && listener != null) {
            gpApi.destroyAccount(new IGPDestroyAccountObsv() {
                @Override
                public void onDestroyCallback(int code) {
                    listener.onCallback(code);
                }
            });
        }
    }

    @Override
    public void exit(final ExitListener listener) {
        Log.i("XSDK2GPApi", "exit");
        if (gpApi != null) {
            gpApi.exit(new IGPExitObsv() {
                @Override
                public void onExitFinish(GPExitResult gpExitResult) {
                    // Only result code 1 clears the stored login, resets ServerRequest and stops
                    // the heartbeat before the code is forwarded; other codes leave the session
                    // intact.
                    if (gpExitResult.mResultCode == 1) {
                        clearLoginState();
                    }
                    notifyExitResult(listener, gpExitResult.mResultCode);
                }
            });
        }
    }

    @Override
    public String getAccountName() {
        return accountName;
    }

    @Override
    public String getChannelName() {
        if (gpApi != null) {
            return gpApi.getChannelName();
        }
        return null;
    }

    @Override
    public String getLoginToken() {
        return loginToken;
    }

    @Override
    public String getLoginUin() {
        return loginUin;
    }

    /**
     * Reads app id, key and pid from manifest meta-data. A failed package lookup or any missing
     * value reports code 2 at once. Otherwise ServerRequest.init runs, and InitResultCallback then
     * either reports 1 on server failure or starts gpApi.initSdk, whose own error code reaches the
     * listener.
     */
    @Override
    public void initSdk(Context context, final InitListener listener) {
        Log.i("XSDK2GPApi", "initSdk");
        PackageManager pm = context.getPackageManager();
        ApplicationInfo appInfo;
        try {
            appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            notifyInitResult(listener, 2);
            return;
        }
        // All three entries are expected in the manifest; without meta-data all three are missing.
        Bundle metaData = appInfo.metaData != null ? appInfo.metaData : new Bundle();
        int appId = metaData.getInt("xsdk_app_id", 0);
        String appKey = metaData.getString("xsdk_app_key", "");
        int pid = metaData.getInt("xsdk_pid", 0);

        // getInt returns the 0 default for an absent key, so zero counts as missing; for example,
        // a manifest without xsdk_pid gives pid 0 and code 2.
        if (appId == 0 || pid == 0 || TextUtils.isEmpty(appKey)) {
            notifyInitResult(listener, 2);
        } else {
            // The callback keeps the adapter, context and listener so the later gpApi init can
            // report to this same listener.
            ServerRequest.init(context, appId, appKey, pid, new InitResultCallback(this, context,listener));
        }
    }

    @Override
    public boolean isLogin() {
        // Reflects gpApi's own login state, not whether the server login has filled loginUin.
        return gpApi != null && gpApi.isLogin();
    }

    @Override
    public void login(Context context, LoginListener listener) {
        Log.i("XSDK2GPApi", "login");
        // Clears any previous session and heartbeat first, so the stored fields stay empty until
        // this login's server step succeeds in LoginResultCallback.
        clearLoginState();
        if (gpApi != null) {
            gpApi.login(context, new LoginUserObserver(this, context, listener));
        }
    }

    @Override
    public void logout() {
        Log.i("XSDK2GPApi", "logout");
        if (gpApi != null) {
            gpApi.logout();
        }
        // Local state is cleared even when gpApi is null.
        clearLoginState();
    }

    @Override
    public void openCertWindow(final OpenCertWindowListener listener) {
        if (gpApi != null) {
            gpApi.openCertWindow(new IGPOpenCertWindowObsv() {
                @Override
                public void onOpenCertWindowFinish(GPOpenCertWindowResult gpOpenCertWindowResult) {
                    // Only the error code is forwarded, wrapped in an OpenCertWindowMessage on the
                    // main thread.
                    notifyOpenCertWindowResult(listener, gpOpenCertWindowResult.mErrCode);
                }
            });
        }
    }

    /**
     * Builds the pre-order request. PayParamConverter turns payParam into order JSON and a
     * GPSDKGamePayment, buildPayParams lets gpApi extend them, and ServerRequest.pay sends the
     * result. PayResultCallback then calls gpApi.buy when the server accepts the order.
     */
    @Override
    public void pay(PayParam payParam, PayListener listener) {
        Log.i("XSDK2GPApi", "pay payParam:" + payParam.toString());
        //发送【预下单】请求
        JSONObject orderJson = PayParamConverter.toOrderJson(payParam);
        GPSDKGamePayment gpsdkGamePayment = PayParamConverter.toGamePayment(payParam);
        JSONObject finalPayParams = buildPayParams(orderJson.toString(), gpsdkGamePayment);
        ServerRequest.pay(payParam.activity, payParam, finalPayParams, new PayResultCallback(this,payParam,listener));
    }

    @Override
    public void queryCertInfo(final QueryCertInfoListener listener) {
        if (gpApi != null) {
            gpApi.queryCertInfo(new IGPQueryCertInfoObsv() {
                @Override
                public void onQueryCertInfoFinish(GPQueryCertResult gpQueryCertResult, GPQueryCertInfo gpQueryCertInfo) {
                    // Both gpApi result objects are converted to the caller's types before
                    // posting, so the listener never sees gpApi classes.
                    notifyQueryCertInfoResult(listener, CertInfoConverter.toCertMessage(gpQueryCertResult), CertInfoConverter.toCertInfo(gpQueryCertInfo));
                }
            });
        }
    }

    /**
     * Only the newest thread is kept: startHeartBeat stops the previous one before creating
     * another, and clearLoginState stops it on logout, exit result 1, a new login or an SDK-side
     * logout.
     */
    private HandlerThread heartBeatThread;

    private void stopHeartBeat() {
        // quitSafely ends the looper after messages already due are handled and drops delayed
        // ones, so a pending ping never fires and the ping loop ends.
        if (heartBeatThread != null && heartBeatThread.getState() != Thread.State.TERMINATED) {
            heartBeatThread.quitSafely();
            Log.i("XSDK2GPApi", "stopHeartBeat quitSafely: ");
        }
    }

    /**
     * Called after a successful server login. The first ping goes out 8 s later, and
     * HeartBeatResultCallback then reposts each following ping on the same handler.
     */
    void startHeartBeat() {
        stopHeartBeat();
        Logger.log("XSDK2GPApi", "startHeartBeat");
        heartBeatThread = new HandlerThread("heartBeat");
        heartBeatThread.start();
        HeartBeatHandler heartBeatHandler = new HeartBeatHandler(this,heartBeatThread.getLooper());
        // 101 is the only message code HeartBeatHandler reacts to, and HeartBeatResultCallback
        // reuses it for every later ping.
        heartBeatHandler.sendEmptyMessageDelayed(101, 8000);//8S
    }

    @Override
    public void setLoginChangeListener(final LoginChangeListener listener) {
        Log.i("XSDK2GPApi", "setLoginChangeListener");
        // No observer is registered without both a listener and gpApi.
        if (listener == null || gpApi == null) {
            return;
        }
        gpApi.setSDKInnerEventObserver(new IGPSDKInnerEventObserver() {
            @Override
            public void onSdkLogout() {
                // A logout started inside gpApi clears local state and the heartbeat before the
                // game is told.
                clearLoginState();
                listener.onOnlySdkLogout();
            }

            @Override
            public void onSdkSwitchAccount() {
            }
        });
    }

    /**
     * Reports the role twice: to the server through ServerRequest, whose callbacks do nothing, and
     * to gpApi, whose upload result code is the only one that reaches the listener. With no gpApi,
     * the listener is never called.
     */
    @Override
    public void setRoleInfo(final RoleInfo roleInfo, final SetRoleInfoListener listener) {
        Log.i("XSDK2GPApi", "setRoleInfo:" + roleInfo.toString());
        //向XSDK服务器提交角色上报数据
        ServerRequest.submitRoleInfo(AppContext.getContext(), roleInfo, new ResultCallback() {
            @Override
            public void onResult(int code, JSONObject data) {

            }

            @Override
            public void onFailure() {

            }
        });

        if (gpApi != null) {
            gpApi.uploadPlayerInfo(RoleInfoConverter.toPlayerInfo(roleInfo), new IGPUploadPlayerInfoObsv() {
                @Override
                public void onUploadFinish(GPUploadPlayerInfoResult gpUploadPlayerInfoResult) {
                    notifySetRoleInfoResult(listener, gpUploadPlayerInfoResult.mResultCode);
                }
            });
        }
    }

    /**
     * Double-checked locking creates the adapter once. If this overload runs first, gpApi stays
     * null for the life of the process.
     */
    public static SdkInterface getInstance() {
        if (sInstance == null) {
            synchronized (GpSdkAdapter.class) {
                if (sInstance == null) {
                    sInstance = new GpSdkAdapter();
                }
            }
        }
        return sInstance;
    }

    /**
     * Only the sdkApi from the first call is kept. The adapter is built with that sdkApi only when
     * no instance exists yet.
     */
    public static SdkInterface getInstance(IGPApi sdkApi) {
        if (sInstance == null) {
            synchronized (GpSdkAdapter.class) {
                if (sInstance == null) {
                    sInstance = new GpSdkAdapter(sdkApi);
                }
            }
        }
        return sInstance;
    }


    /**
     * Each notify method builds its message inside the posted Runnable on the main thread, and
     * drops the result when the listener is null.
     */
    void notifyInitResult(final InitListener listener, final int messageCode) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    InitMessage message = new InitMessage();
                    message.mMessageCode = messageCode;
                    listener.onInitCallback(message);
                }
            }
        });
    }

    void notifyLoginResult(final LoginListener listener, final int messageCode) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    LoginMessage message = new LoginMessage();
                    message.mMessageCode = messageCode;
                    listener.onLoginCallback(message);
                }
            }
        });
    }

    void notifyPayResult(final PayListener listener, final int messageCode) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    PayMessage message = new PayMessage();
                    message.mMessageCode = messageCode;
                    listener.onPayCallback(message);
                }
            }
        });
    }

    private void notifySetRoleInfoResult(final SetRoleInfoListener listener, final int messageCode) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    SetRoleInfoMessage message = new SetRoleInfoMessage();
                    message.mMessageCode = messageCode;
                    listener.onSetRoleInfoCallback(message);
                }
            }
        });
    }

    private void notifyExitResult(final ExitListener listener, final int messageCode) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    ExitMessage message = new ExitMessage();
                    message.mMessageCode = messageCode;
                    listener.onExitCallback(message);
                }
            }
        });
    }

    private void notifyOpenCertWindowResult(final OpenCertWindowListener listener, final int messageCode) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    OpenCertWindowMessage message = new OpenCertWindowMessage();
                    message.mMessageCode = messageCode;
                    listener.onOpenCertWindowFinish(message);
                }
            }
        });
    }

    private void notifyQueryCertInfoResult(final QueryCertInfoListener listener, final QueryCertInfoMessage queryCertInfoMessage, final QueryCertInfo queryCertInfo) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onQueryCertInfoFinish(queryCertInfoMessage, queryCertInfo);
                }
            }
        });
    }

    /**
     * Calls getLoginExtendInfo by name on gpApi's runtime class. getMethod finds only public
     * methods, so if the method is absent or throws, the exception is printed and null is
     * returned. LoginUserObserver passes that null on to ServerRequest.login.
     */
    final Map loadLoginExtendInfo() {
        try {
            Class apiClass = gpApi.getClass();
            Logger.log("XSDK2GPApi", apiClass.getName());
            Method method = apiClass.getMethod("getLoginExtendInfo");
            method.setAccessible(true);
            Object target = gpApi == null ? this : gpApi;
            return (Map) method.invoke(target);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Hands the server's login_res JSON to gpApi's setLoginResJson by reflection. A missing method
     * or any thrown exception is only printed, so LoginResultCallback still stores the fields and
     * reports success.
     */
    final void callSetLoginResJson(String loginResJson) {
        try {
            Logger.log("XSDK2GPApi", "bridge反射调用setLoginResJson");
            Class apiClass = gpApi.getClass();
            Logger.log("XSDK2GPApi", apiClass.getName());
            Method method = apiClass.getMethod("setLoginResJson", String.class);
            method.setAccessible(true);
            method.invoke(gpApi, loginResJson);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Hands the server's third_pay_res JSON to gpApi's setPayResJson by reflection before
     * PayResultCallback calls buy. Failures are only printed, and the purchase still starts.
     */
    final void callSetPayResJson(String payResJson) {
        try {
            Logger.log("XSDK2GPApi", "bridge反射调用setPayResJson：" + payResJson);
            Class apiClass = gpApi.getClass();
            Logger.log("XSDK2GPApi", apiClass.getName());
            Method method = apiClass.getMethod("setPayResJson", String.class);
            method.setAccessible(true);
            method.invoke(gpApi, payResJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts from orderJson parsed as a JSONObject, then replaces it with whatever gpApi's
     * getMoreParamsToPay returns, even null. If the reflective call throws, the parsed order is
     * returned. If parsing also failed, the result is null.
     */
    public JSONObject buildPayParams(String orderJson, GPSDKGamePayment gpsdkGamePayment) {
        JSONObject payParams = null;
        try {
            payParams = new JSONObject(orderJson);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.log("XSDK2GPApi", "json有问题:" + orderJson);
        }
        try {
            Logger.log("XSDK2GPApi", "bridge反射调用getMoreParamsToPay：" + orderJson);
            Class apiClass = this.gpApi.getClass();
            Logger.log("XSDK2GPApi", apiClass.getName());
            Method method = apiClass.getMethod("getMoreParamsToPay", String.class, GPSDKGamePayment.class);
            method.setAccessible(true);
            payParams = (JSONObject) method.invoke(this.gpApi, orderJson, gpsdkGamePayment);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return payParams;
    }

    /**
     * Shared by login, logout, exit result 1 and an SDK-side logout. Resetting ServerRequest and
     * stopping the heartbeat means pings stop once the session is cleared.
     */
    private void clearLoginState() {
        loginUin = "";
        accountName = "";
        loginToken = "";

        ServerRequest.reset();
        stopHeartBeat();
    }
}
