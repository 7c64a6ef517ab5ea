/*
 * Static bridge that routes a game's lifecycle, init, login, payment, role data, exit and ad calls
 * either to GouxlSDK or to the UC game SDK, chosen per call by AppConfig.switch_login. onCreate
 * reads the config, starts UC SDK init, registers one SDKEventReceiver that turns UC events into
 * calls on the stored listeners, and then starts the ad SDK. initInterface must run before login,
 * because it creates the Handler that the GouxlSDK login path posts to. Listeners, config values
 * and the isswitch and initone flags are shared static state that the event receiver reads and
 * writes. Each new call replaces the listener kept from the previous call.
 */
package com.jalrirel.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.sirius.nga.NGAdSdk;
import cn.sirius.nga.config.NGAdConfig;
import cn.sirius.nga.config.NGCustomController;
import cn.uc.gamesdk.UCGameSdk;

import com.adsdk.common.GxlBannerAdListener;
import com.adsdk.common.GxlFullScreenVideoAdInteractionListener;
import com.adsdk.common.GxlRewardVideoAdListener;
import com.gxlrhner.sdk.utils.BusinessUtils;
import com.gxlrhner.sdk.utils.UcOrderPollingManager;
import com.jalrirel.config.AppConfig;
import com.jalrirel.model.GXLLoginMessageinfo;
import com.jalrirel.model.GXLPaymentInfo;
import com.jalrirel.model.GXLRoleParam;
import com.jalrirel.model.PayData;
import com.jalrirel.utils.ConfigUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GXLAPI {
    /**
     * Game id passed to UC init. It stays 0 until getConfig finds a config object, and optInt also
     * yields 0 when the key is absent.
     */
    private static int gameid = 0;

    /**
     * Created by initInterface on the calling thread's looper. Both the init result and the
     * GouxlSDK login result are posted through it, so login on that path needs initInterface to
     * have run first.
     */
    private static Handler handler = null;

    /**
     * Holds the application context rather than an activity, so keeping it in a static field does
     * not hold on to an activity.
     */
    public static Context context = null;

    /**
     * Kept so that UC login events can reach the caller's listener, since they arrive on the
     * receiver rather than through login's arguments.
     */
    public static GXLLoginListener mloginListener;
    /**
     * Set by exit and called only from the UC exit event.
     */
    public static GXLExitListener mexitlistener;
    private final static String TAG = "kk";
    public static SDKEventReceiver receiver;
    /**
     * Init listener kept for the UC path. The init-success event calls it if it is already set,
     * and otherwise sets initone.
     */
    public static GXLInitListener initlistener;

    public static GXLApiListenerInfo pylistener;
    /**
     * Set when UC init succeeds before initInterface has stored its listener, so initInterface can
     * report success itself later. Together the two checks cover either order of arrival.
     */
    public static boolean initone = false;

    public static String maccountId = null;

    /**
     * True means switchAccount should log out of UC. The account-switch-request event clears it,
     * so the next switchAccount call skips one logout and sets it back.
     */
    public static boolean isswitch = true;
    /**
     * Created in onCreate and stopped on exit and destroy. It holds orders whose outcome is
     * unknown after the pay screen closes.
     */
    private static UcOrderPollingManager orderPollingManager;

    public static void onCreate(final Activity activity) {
        // Created first because the receiver below and onDestroy both use it.
        orderPollingManager = new UcOrderPollingManager(activity);
        GouxlSDK.onCreate(activity);
        // Must run before ParamInfo is filled, since gameid comes from the config. It also loads
        // adappid, which ucadinit needs.
        getConfig(activity);//获取gameid
        Log.i(TAG, "onCreate");
        ParamInfo gameParamInfo = new ParamInfo();
        gameParamInfo.setGameId(gameid); //填写从游戏开发者后台申请的“游戏ID”
        Configuration configuration = activity.getResources().getConfiguration();
        int ori = configuration.orientation;
        // Orientation follows the current screen. Any other value, such as undefined, leaves the
        // orientation unset.
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏
            gameParamInfo.setOrientation(UCOrientation.LANDSCAPE);
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏
            gameParamInfo.setOrientation(UCOrientation.PORTRAIT);
        }
        SDKParams sdkParams = new SDKParams();
        sdkParams.put("gameParams", gameParamInfo);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // AliLackActivityException is only printed. The init outcome comes back later
                    // as events on the receiver.
                    UCGameSdk.defaultSdk().initSdk(activity, sdkParams);
                } catch (AliLackActivityException e) {
                    e.printStackTrace();
                }
            }
        });

        // The handlers read the static listeners when an event fires, not at registration, so the
        // listeners set later by login, exit or initInterface are the ones that get called.
        receiver = new SDKEventReceiver() {
            // 初始化完成
            @Subscribe(event = 1)
            private void onInitSucc() {
                // 初始化SDK成功后才能调用SDK其余接口
                Log.i(TAG, "--初始化成功--");
                // If initInterface already stored its listener, success is reported now. Otherwise
                // initInterface reports it when it sees initone.
                if (initlistener != null) {
                    initlistener.Success("success");
                } else {
                    //稍后启动
                    initone = true;
                }
            }

            // 初始化失败
            @Subscribe(event = 2)
            private void onInitFailed(String data) {
            }

            // 登陆成功
            @Subscribe(event = 4)
            private void onLoginSucc(String sid) {
                // The UC session id is handed to BusinessUtils, which reports the result to the
                // listener saved by login.
                BusinessUtils.thirdPlatformLogin(sid, mloginListener);
            }

            // 登陆失败
            @Subscribe(event = 5)
            private void onLoginFailed(String desc) {
                mloginListener.onCancel();
            }

            // 退出登录成功
            @Subscribe(event = 13)
            private void onLogoutSucc() {
                Log.i(TAG, "退出账号onLogoutSucc2");
                // After a UC logout, GouxlSDK carries out the account switch for the game.
                GouxlSDK.switchAccount(activity);
            }

            // 退出登录失败
            @Subscribe(event = 14)
            private void onLogoutFailed() {
            }

            // 退出游戏
            @Subscribe(event = 15)
            private void onExit(String desc) {
                // Polling is stopped before the game is told to exit, so no order query keeps
                // running after it.
                orderPollingManager.stopPolling();
                mexitlistener.ExitSuccess("exit");
            }

            @Subscribe(event = 16)
            private void onExitCanceled(String desc) {
            }

            @Subscribe(event = 7)
            private void onCreateOrderSucc(OrderInfo orderInfo) {
                // Only logs the order id. Nothing is passed to pylistener here.
                Log.i(TAG, "paySucc" + orderInfo.getOrderId());
            }

            @Subscribe(event = 8)
            private void onPayUserExit(OrderInfo orderInfo) {
                StringBuilder sb = new StringBuilder();
                sb.append(String.format("'orderId':'%s'", orderInfo.getOrderId()));
                sb.append(String.format("'orderAmount':'%s'", orderInfo.getOrderAmount()));
                sb.append(String.format("'payWay':'%s'", orderInfo.getPayWay()));
                sb.append(String.format("'payWayName':'%s'", orderInfo.getPayWayName()));

                //用户可能已充值成功，加入轮询以查询订单结果
                orderPollingManager.addNewOrder(orderInfo.getOrderId());

                Log.i(TAG, "\u2f40\u4ed8\u754c\u2faf\u5173\u95ed: callback orderInfo = " + sb);
            }

            @Subscribe(event = 23)
            private void onAccountSwitchRequest(String sid) {
                Log.i(TAG, "切换登录");
                GouxlSDK.switchAccount(activity);
                // Cleared so that the next switchAccount call skips the UC logout once and then
                // resets the flag.
                isswitch = false;
            }
        };
        //注册事件接收器，只有注册了的接收器才能够收到SDK发送出的事件
        UCGameSdk.defaultSdk().registerSDKEventReceiver(receiver);

        // Ad SDK init is queued on the UI thread after the receiver is registered. getConfig has
        // already set adappid by this point.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //初始化广告sdk
                ucadinit(activity);
            }
        });
    }

    public static void onStop(Activity activity) {
        GouxlSDK.onStop(activity);
        Log.i(TAG, "onStop");
    }

    public static void onStart(Activity activity) {
        GouxlSDK.onStart(activity);
        Log.i(TAG, "onStart");
    }

    public static void onDestroy(Activity activity) {
        GouxlSDK.onDestroy(activity);
        Log.i(TAG, "onDestroy");
        // Stops order polling so it does not continue after the activity is destroyed.
        orderPollingManager.stopPolling();
    }

    public static void onResume(Activity activity) {
        GouxlSDK.onResume(activity);
        Log.i(TAG, "onResume");
    }

    public static void onPause(Activity activity) {
        GouxlSDK.onPause(activity);
        Log.i(TAG, "onPause");
    }

    public static void onRestart(Activity activity) {
        GouxlSDK.onRestart(activity);
        Log.i(TAG, "onRestart");
    }

    public static void onNewIntent(Intent intent) {
        GouxlSDK.onNewIntent(intent);
        Log.i(TAG, "onNewIntent");
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        GouxlSDK.onActivityResult(activity, requestCode, resultCode, data);
        Log.i(TAG, "onActivityResult");
    }

    public static void openReviewInChannel(final Activity activity) {
        Log.i(TAG, "调用了渠道跳转评论区接口");
    }


    public static void initInterface(final Context context, final GXLInitListener initListener) {
        // new Handler() binds to the looper of the calling thread, so this must be called from a
        // thread that has a looper, normally the main thread.
        handler = new Handler();
        GXLAPI.context = context.getApplicationContext();
        Log.i(TAG, "initInterface");
        // GouxlSDK is initialised first in both modes. The UC path then also waits for the UC init
        // event.
        GouxlSDK.initInterface(context, new GXLInitListener() {
            @Override
            public void Success(String result) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Example: with switch_login "1", GouxlSDK success is reported directly.
                        // Any other value stores the listener and reports only if UC init has
                        // already succeeded; otherwise the receiver's event 1 calls it later.
                        if (useJiMiSDK()) {
                            initListener.Success(result);
                        } else {
                            initlistener = initListener;//先要保存init回调
                            // Reloads gameid, posid and adappid from the config.
                            getConfig(context);//获取gameid
                            if (initone) {
                                initListener.Success(result);
                            }
                        }
                    }
                });
            }

            @Override
            public void fail(String result) {
                // Failure is forwarded directly, not posted through the handler.
                initListener.fail(result);
            }
        });
    }

    public static void login(final Activity activity, final GXLLoginListener loginListener) {
        Log.i(TAG, "login");
        // Saved for both paths. The UC path needs it because its result arrives through events 4
        // and 5.
        mloginListener = loginListener;
        if (useJiMiSDK()) {
            GouxlSDK.login(activity, new GXLApiListenerInfo() {
                @Override
                public void onSuccess(final Object obj) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (obj != null) {
                                GXLLoginMessageinfo login = (GXLLoginMessageinfo) obj;
                                // Only a result of exactly "success" counts. Any other result, or
                                // a null object, is reported as onCancel.
                                if (TextUtils.equals(login.getResult(), "success")) {
                                    loginListener.onSuccess(obj);
                                    // The floating button is shown only after a successful login
                                    // and only when is_sdk_float_on is "1".
                                    if (TextUtils.equals(AppConfig.is_sdk_float_on, "1")) {
                                        GouxlSDK.showFloat();
                                    }
                                } else {
                                    loginListener.onCancel();
                                }
                            } else {
                                loginListener.onCancel();
                            }
                        }
                    });
                }
            });
        } else {
            try {
                // No listener is passed here. The outcome comes back through the receiver
                // registered in onCreate.
                UCGameSdk.defaultSdk().login(activity, null);
            } catch (AliLackActivityException e) {
                e.printStackTrace();
            } catch (AliNotInitException e) {
                e.printStackTrace();
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    public static void payment(final Activity activity, final GXLPaymentInfo paymentInfo, final GXLApiListenerInfo listenerInfo) {
        Log.i(TAG, "payment");
        // Stored statically for later payment callbacks. BusinessUtils creates the order and
        // receives the same listener.
        pylistener = listenerInfo;
        BusinessUtils.createOrder(activity, paymentInfo, listenerInfo);
    }

    public static void exit(final Activity activity, GXLExitListener exitlistener) {
        Log.i(TAG, "exit");
        mexitlistener = exitlistener;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Exceptions are swallowed, so the game hears back only through event 15; a
                    // cancelled exit reports nothing.
                    UCGameSdk.defaultSdk().exit(activity, null);
                } catch (AliNotInitException | AliLackActivityException e) {
                }
            }
        });
    }

    public static void setUserListener(GXLLogoutListenerInfo logoutListenerInfo) {
        GouxlSDK.setUserListener(logoutListenerInfo);
    }

    public static void switchAccount(Context context) {
        Log.i(TAG, "switchAccount");
        // Example: after event 23 has set isswitch to false, the first call logs, resets it to
        // true and does not log out. The call after that logs out.
        if (isswitch) {
            Log.i(TAG, "退出账号switchAccount");
            try {
                // The context is cast to Activity, so callers must pass an Activity.
                UCGameSdk.defaultSdk().logout((Activity) context, null);
            } catch (AliNotInitException | AliLackActivityException e) {

            }
        } else {
            isswitch = true;
            Log.i(TAG, "无需重复退出账号switchAccount");
        }
    }

    public static void setExtData(Context context, GXLRoleParam roleParam) {
        Log.i(TAG, "setExtData " + roleParam.toString());
        // Role data goes to GouxlSDK first and then to UC.
        GouxlSDK.setExtData(context, roleParam);
        long roleLevelM = 0;
        long roleCTimeM = 0;
        // An empty or literal "null" timestamp becomes 0. For example, roleLevelMTime "12345" is
        // sent as 12345L, while "null" is sent as 0.
        if (!TextUtils.isEmpty(roleParam.getRoleLevelMTime())&&!roleParam.getRoleLevelMTime().equals("null")) {
            roleLevelM = Long.parseLong(roleParam.getRoleLevelMTime());
        }
        if (!TextUtils.isEmpty(roleParam.getRoleCTime())&&!roleParam.getRoleCTime().equals("null")) {
            roleCTimeM = Long.parseLong(roleParam.getRoleCTime());
        }

        SDKParams params = new SDKParams();
        params.put("roleId", roleParam.getRoleId());
        params.put("roleName", roleParam.getRoleName());
        params.put("roleLevel", roleLevelM);
        params.put("roleCTime", roleCTimeM);
        // UC's zoneId takes the role's server number.
        params.put("zoneId", roleParam.getServerNo());
        params.put("zoneName", roleParam.getZoneName());
        try {
            // Exceptions, including IllegalArgumentException, are swallowed, so rejected role data
            // is dropped without any report.
            UCGameSdk.defaultSdk().submitRoleData((Activity) context, params);
        } catch (IllegalArgumentException | AliNotInitException | AliLackActivityException e) {
        }
    }


    /**
     * Reward video ad unit id. RewardVideoAd reads it for loading and for its log entries.
     */
    public static String posid = "";//广告ID
    /**
     * App id for the ad SDK, used by ucadinit.
     */
    public static String adappid = "";

    /**
     * When the config object is null, all three values keep what they had. When it exists, any
     * missing key becomes 0 or an empty string.
     */
    private static void getConfig(Context context) {
        JSONObject jsonObject = ConfigUtils.getConfigData(context);
        if (jsonObject != null) {
            gameid = jsonObject.optInt("gameid");
            posid = jsonObject.optString("posid");
            adappid = jsonObject.optString("adappid");
        }
    }

    private static boolean useJiMiSDK() {
        // Only the exact string "1" selects GouxlSDK. Null or any other value selects UC.
        if (TextUtils.equals(AppConfig.switch_login, "1")) {
            return true;
        } else {
            return false;
        }
    }

    public static void payWithThirdPlatform(final Activity activity, GXLPaymentInfo payInfo, PayData payData, GXLApiListenerInfo listenerInfo) {
        Log.i(TAG, "payWithThirdPlatform payInfo = " + payInfo.toString() + "\npayData = " + payData);

        String accountId = "";
        String signType = "";
        String sign = "";
        String notifyUrl = "";
        String amount = "";
        String callbackInfo = "";
        try {
            // The signed payment fields come from payData's ext JSON. If it fails to parse, every
            // field stays empty and the pay request is still sent.
            JSONObject ucInfoJson = new JSONObject(payData.getExt());
            accountId = ucInfoJson.optString("accountId");
            signType = ucInfoJson.optString("signType");
            sign = ucInfoJson.optString("sign");

            notifyUrl = ucInfoJson.optString("notifyUrl");
            amount = ucInfoJson.optString("amount");
            callbackInfo = ucInfoJson.optString("callbackInfo");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        final SDKParams sdkParams = new SDKParams();

        sdkParams.put("callbackInfo", callbackInfo);//透传参数
        sdkParams.put("notifyUrl", notifyUrl);//通知接收CP服务器地址
        sdkParams.put("amount", amount);  //支付金额

        // cpOrderId comes from payData itself, not from ext.
        sdkParams.put("cpOrderId", payData.getOrderid());//CP生成的订单号
        sdkParams.put("accountId", accountId);
        sdkParams.put("signType", signType);
        sdkParams.put("sign", sign);//加签

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    //发起支付请求
                    Log.i(TAG, sdkParams.toString());
                    // Exceptions here are swallowed and nothing is reported to listenerInfo. The
                    // pay outcome reaches the receiver's order events instead.
                    UCGameSdk.defaultSdk().pay(activity, sdkParams);
                } catch (IllegalArgumentException | AliNotInitException | AliLackActivityException e) {
                }
            }
        });
    }


    /**
     * Trims a decimal's trailing zeros and then a trailing dot: "12.500" becomes "12.5" and
     * "10.00" becomes "10". A string with no dot after its first character, such as "100" or
     * ".50", is returned unchanged, so an integer's zeros are kept.
     */
    public static String subZeroAndDot(String s) {
        if (s.indexOf(".") > 0) { //判断是否有小数点
            s = s.replaceAll("0+?$", "");//去掉多余的0
            s = s.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        return s;
    }

    public static void openCommunity(Activity activity) {
        Log.i(TAG, "openCommunity打开社区");
        GouxlSDK.openCommunity(activity);
    }

    public static boolean isshowCommunity() {
        return GouxlSDK.isshowCommunity();
    }

    public static String getChannelid(Context context) {
        return GouxlSDK.getChannelid(context);
    }


    public static void showRewardVideoAd(Activity activity, GxlRewardVideoAdListener iRewardVideoAdListener) {
        Log.i(TAG, "showRewardVideoAd广告兑换接口");
        RewardVideoAd.showRewardVideoAd(activity, iRewardVideoAdListener);
    }


    public static void showFullScreenVideoAd(Activity activity, GxlFullScreenVideoAdInteractionListener fullScreenVideoAdInteractionListener) {
        Log.i(TAG, "showFullScreenVideoAd插全屏接口");
    }

    public static void showBannerAd(Activity activity, ViewGroup expressContainer, int width, int height, GxlBannerAdListener gxlBannerAdListener) {
    }


    //初始化广告sdk
    private static void ucadinit(final Activity activity) {
        // Init and start are two stages, and ads can load only after start succeeds. A failure at
        // either stage is only logged.
        NGAdSdk.init(activity, new NGAdConfig.Builder()
                .setAppId(adappid)
                    .setCustomController(getNGCustomController())// 设置隐私权限设置项
                .build(), new NGAdSdk.Callback() {
            @Override
            public void success() {
                //SDK初始化成功
                Log.i(TAG, "广告初始化成功");

                NGAdSdk.start(new NGAdSdk.Callback() {
                    @Override
                    public void success() {
                        //SDK启动成功，可以加载展示广告
                        Log.i(TAG, "--广告初始化成功--: " + NGAdSdk.isSdkReady());
                    }

                    @Override
                    public void fail(int code, String msg) {
                        Log.i(TAG, "fail: code = " + code + " msg = " + msg);
                    }
                });
            }

            @Override
            public void fail(int code, String msg) {
                //SDK初始化失败
                Log.i(TAG, "广告初始化失败" + code + msg);
            }
        });
    }

    /**
     * Each override returns the superclass value, so every privacy switch keeps the ad SDK's
     * default. Changing one of them means editing its return value here.
     */
    private static NGCustomController getNGCustomController(){
       return new NGCustomController(){

           @Override
           public boolean isCanUseLocation() {
               return super.isCanUseLocation();
           }

           @Override
           public boolean alist() {
               return super.alist();
           }

           @Override
           public boolean isCanUsePhoneState() {
               return super.isCanUsePhoneState();
           }

           @Override
           public String getDevImei() {
               return super.getDevImei();
           }

           @Override
           public boolean isCanUseWifiState() {
               return super.isCanUseWifiState();
           }

           @Override
           public String getMacAddress() {
               return super.getMacAddress();
           }

           @Override
           public boolean isCanUseWriteExternal() {
               return super.isCanUseWriteExternal();
           }

           @Override
           public String getDevOaid() {
               return super.getDevOaid();
           }

           @Override
           public boolean isCanUseAndroidId() {
               return super.isCanUseAndroidId();
           }

           @Override
           public String getAndroidId() {
               return super.getAndroidId();
           }

           @Override
           public boolean isCanUsePermissionRecordAudio() {
               return super.isCanUsePermissionRecordAudio();
           }
       };
    }
}
