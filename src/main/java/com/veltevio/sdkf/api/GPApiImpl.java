/*
 * Provides a single IGPApi entry point that forwards each call to an API object supplied by a
 * plugin, which is loaded in the background when the instance is created. Each method first asks
 * AppHolder whether the plugin API for that method name is ready and, if so, calls it directly. If
 * it is not ready, queries return local fallbacks and simple actions are dropped. initSdk, login,
 * reLogin, buy, exit, setSDKInnerEventObserver, queryCertInfo and openCertWindow are instead
 * parked on a worker thread that blocks on a per-call queue. That thread only runs the call once
 * resetQueues posts a token and the plugin reports ready. Most of these calls also show a loading
 * activity while they wait.
 */
package com.veltevio.sdkf.api;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.veltevio.sdk.access.GPSDKGamePayment;
import com.veltevio.sdk.access.GPSDKPlayerInfo;
import com.veltevio.sdk.access.GPUploadPlayerInfoResult;
import com.veltevio.sdk.access.IGPApi;
import com.veltevio.sdk.access.IGPDestroyAccountObsv;
import com.veltevio.sdk.access.IGPExitObsv;
import com.veltevio.sdk.access.IGPOpenCertWindowObsv;
import com.veltevio.sdk.access.IGPPayObsv;
import com.veltevio.sdk.access.IGPQueryCertInfoObsv;
import com.veltevio.sdk.access.IGPSDKInitObsv;
import com.veltevio.sdk.access.IGPSDKInnerEventObserver;
import com.veltevio.sdk.access.IGPUploadPlayerInfoObsv;
import com.veltevio.sdk.access.IGPUserObsv;
import com.veltevio.sdk.view.PluginActivity;
import com.lanmera.sdk.core.OriginSdkConfig;
import com.veltevio.sdkf.crash.CrashReporter;
import com.veltevio.sdkf.plugin.AppHolder;
import com.veltevio.sdkf.storage.StoragePaths;
import com.veltevio.sdkf.util.AppContextHolder;
import com.veltevio.sdkf.util.LogUtil;
import com.veltevio.sdkf.util.Preferences;
import com.veltevio.sdkf.util.ProcessUtil;

import java.io.File;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class GPApiImpl implements IGPApi {
    /**
     * Created lazily by getInstance; the constructor starts the plugin load, so that load begins
     * on the first getInstance call.
     */
    private static GPApiImpl instance;
    /**
     * One unbounded queue per deferred call, used only as a wake-up signal. The Integer values
     * carry no meaning, and a waiting thread consumes one token per wake-up.
     */
    private BlockingQueue<Integer> initQueue = new LinkedBlockingQueue<>();
    private BlockingQueue<Integer> loginQueue = new LinkedBlockingQueue<>();
    private BlockingQueue<Integer> reLoginQueue = new LinkedBlockingQueue<>();
    private BlockingQueue<Integer> buyQueue = new LinkedBlockingQueue<>();
    private BlockingQueue<Integer> exitQueue = new LinkedBlockingQueue<>();
    private BlockingQueue<Integer> setObserverQueue = new LinkedBlockingQueue<>();
    private BlockingQueue<Integer> queryCertInfoQueue = new LinkedBlockingQueue<>();
    private BlockingQueue<Integer> openCertWindowQueue = new LinkedBlockingQueue<>();
    /**
     * Number of deferred calls still waiting, per operation: 0 buy, 1 exit, 2 initSdk, 3 login, 4
     * reLogin, 5 setSDKInnerEventObserver, 6 queryCertInfo, 7 openCertWindow. A waiting thread
     * leaves its loop only while its counter is above zero, and decrements it before dispatching.
     */
    private int[] pendingCounts = {0, 0, 0, 0, 0, 0, 0, 0};

    private GPApiImpl() {
        loadPlugin();
    }

    /**
     * Synchronized so two threads calling this at the same time cannot both construct an instance
     * and start two plugin loads.
     */
    public static synchronized GPApiImpl getInstance() {
        if (instance == null) {
            instance = new GPApiImpl();
        }
        return instance;
    }

    /**
     * Wakes every call that is waiting for the plugin so it checks again whether the plugin is ready.
     */
    public void resetQueues() {
        // Adds exactly one token to each queue, so each call can release at most one blocked
        // thread per queue. Tokens that arrive while no thread is waiting stay queued, and a later
        // waiter takes one immediately and rechecks readiness.
        initQueue.add(0);
        buyQueue.add(0);
        loginQueue.add(0);
        exitQueue.add(0);
        reLoginQueue.add(0);
        setObserverQueue.add(0);
        queryCertInfoQueue.add(0);
        openCertWindowQueue.add(0);
    }

    /**
     * Storage paths and AppHolder are set up in every process, but the plugin check and load only
     * start in the main process. Elsewhere nothing here loads the plugin.
     */
    private void loadPlugin() {
        StoragePaths.initPaths(AppContextHolder.getContext());
        AppHolder.init(AppContextHolder.getContext());
        if (ProcessUtil.isMainProcess()) {
            Log.i("GPApi", "loadPlugin inMainProcess");
            // The check and load run off the calling thread, so getInstance returns before the
            // plugin is ready; that is why the other methods must check isApiReady.
            new Thread() {
                @Override
                @SuppressLint({"LongLogTag"})
                public void run() {
                    long start = System.currentTimeMillis();
                    // checkPlugin returns the path of the plugin file to load. The elapsed time of
                    // this check alone is logged on the next line.
                    String target = new PluginInfo().checkPlugin();
                    Log.i("GPApi", "check plugin: " + (System.currentTimeMillis() - start));
                    AppHolder.getInstance().loadPlugin(new File(target));
                }
            }.start();
            return;
        }
        Log.i("GPApi", "loadPlugin is not inMainProcess");
    }

    private void startLoadingActivity() {
        Intent intent = new Intent(AppContextHolder.getContext(), PluginActivity.class);
        // Android requires this flag when starting an activity from a Context that is not an
        // Activity, such as the one held here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Marks this PluginActivity launch as the loading screen, as opposed to other uses of the
        // same activity class.
        intent.putExtra("GP_SDK_LOADINGACTIVITY", true);
        AppContextHolder.getContext().startActivity(intent);
    }

    private void closeLoadingActivity() {
        // Works through the static reference PluginActivity keeps to its running instance.
        // Clearing it makes a second close a no-op, so several waiters finishing in turn do not
        // finish the same activity twice.
        PluginActivity current = PluginActivity.current;
        if (current != null) {
            current.finish();
            PluginActivity.current = null;
        }
    }

    @Override
    public String getVersion() {
        // Falls back in order: the plugin's own version, then the version stored under
        // PLUGIN_INFO_CUR_VERSION, then PluginInfo's default when the stored value is null or
        // empty.
        if (AppHolder.getInstance().isApiReady("getVersion")) {
            String ver = AppHolder.getInstance().getApi("getVersion").getVersion();
            LogUtil.log("GPApi", "getVersion by plugin: " + ver);
            return ver;
        }
        String ver = Preferences.getString("PLUGIN_INFO_CUR_VERSION");
        if (TextUtils.isEmpty(ver)) {
            return PluginInfo.getDefaultVersion();
        }
        return ver;
    }

    @Override
    public String getChannelName() {
        if (AppHolder.getInstance().isApiReady("getChannelName")) {
            return AppHolder.getInstance().getApi("getChannelName").getChannelName();
        }
        // Until the plugin is ready this returns the literal "none", while the token, uin and
        // account-name getters return null and isLogin returns false.
        return "none";
    }

    @Override
    public String getLoginToken() {
        if (AppHolder.getInstance().isApiReady("getLoginToken")) {
            return AppHolder.getInstance().getApi("getLoginToken").getLoginToken();
        }
        return null;
    }

    @Override
    public String getLoginUin() {
        if (AppHolder.getInstance().isApiReady("getLoginUin")) {
            return AppHolder.getInstance().getApi("getLoginUin").getLoginUin();
        }
        return null;
    }

    @Override
    public boolean isLogin() {
        if (AppHolder.getInstance().isApiReady("isLogin")) {
            return AppHolder.getInstance().getApi("isLogin").isLogin();
        }
        return false;
    }

    @Override
    public String getAccountName() {
        if (AppHolder.getInstance().isApiReady("getAccountName")) {
            return AppHolder.getInstance().getApi("getAccountName").getAccountName();
        }
        return null;
    }

    @Override
    public void configure(int plateId) {
    }

    @Override
    public void enableCollectInfo(int infoType, boolean isEnable) {
        // Only types 1 to 4 map to a stored preference switch (device info, Android ID, network
        // info, app list); any other value is ignored without error.
        if (infoType == 1) {
            Preferences.putBoolean("SP_KEY_DEVICE_INFO_SWITCH", isEnable);
        } else if (infoType == 2) {
            Preferences.putBoolean("SP_KEY_ANDROID_ID_SWITCH", isEnable);
        } else if (infoType == 3) {
            Preferences.putBoolean("SP_KEY_NET_INFO_SWITCH", isEnable);
        } else if (infoType == 4) {
            Preferences.putBoolean("SP_KEY_APP_LIST_READ_SWITCH", isEnable);
        }
    }

    @Override
    public void initSdk(final Context context, final String payGameId, final String payGameKey, final IGPSDKInitObsv iInitObsv) {
        // Crash reporting is set up before anything else and wrapped in a catch of Throwable, so a
        // failure here cannot stop initialization. getVersion may report a fallback version here
        // if the plugin is not yet ready.
        try {
            CrashReporter.init(context, "YOUR_CRASHEYE_APP_KEY");
            CrashReporter.setChannel("sdkType" + OriginSdkConfig.getInstance().getOriginSdkType());
            CrashReporter.setAppVersion(getVersion());
            Log.i("GPApi", "Crasheye.getCrasheyeUUID():" + CrashReporter.getUUID());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (AppHolder.getInstance().isApiReady("initSdk")) {
            AppHolder.getInstance().getApi("initSdk").initSdk(context, payGameId, payGameKey, iInitObsv);
            return;
        }
        // Unlike login or buy, a deferred initSdk shows no loading activity; it just waits in the
        // background.
        pendingCounts[2]++;
        new Thread() {
            @Override
            public void run() {
                super.run();
                // The do-while always blocks on take at least once, even if the plugin became
                // ready just after the check above, so it needs a resetQueues call to proceed. A
                // token that arrives while the plugin is still not ready sends the thread back to
                // block again.
                do {
                    LogUtil.log("GPApi", "init while");
                    try {
                        LogUtil.log("GPApi", "wait block");
                        initQueue.take();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } while (pendingCounts[2] <= 0 || !AppHolder.getInstance().isApiReady("initSdk"));
                LogUtil.log("GPApi", "isInitReady");
                // The decrement happens before the plugin call, so a pending count already at zero
                // keeps a thread woken by an extra token looping instead of dispatching twice.
                pendingCounts[2]--;
                AppHolder.getInstance().getApi("initSdk").initSdk(context, payGameId, payGameKey, iInitObsv);
            }
        }.start();
    }

    @Override
    public void setLogOpen(boolean isOpen) {
        LogUtil.enableLog(false);
        LogUtil.enableDebugLog(false);
    }

    @Override
    public void login(final Context context, final IGPUserObsv iUserObsv) {
        if (AppHolder.getInstance().isApiReady("login")) {
            AppHolder.getInstance().getApi("login").login(context, iUserObsv);
            return;
        }
        // The loading screen is started on the caller's thread before the worker is created, and
        // it is closed by the worker once the plugin is ready.
        startLoadingActivity();
        pendingCounts[3]++;
        new Thread() {
            @Override
            public void run() {
                super.run();
                do {
                    LogUtil.log("GPApi", "login while");
                    try {
                        LogUtil.log("GPApi", "wait block");
                        loginQueue.take();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } while (pendingCounts[3] <= 0 || !AppHolder.getInstance().isApiReady("login"));
                LogUtil.log("GPApi", "isLoginReady");
                // The loading screen is closed before the plugin's login runs, so any UI the
                // plugin opens is not covered by it.
                closeLoadingActivity();
                pendingCounts[3]--;
                AppHolder.getInstance().getApi("login").login(context, iUserObsv);
            }
        }.start();
    }

    @Override
    public void login(Activity context, IGPUserObsv iUserObsv) {
        // The cast selects the Context overload; without it this call would resolve back to this
        // same Activity overload and recurse.
        login((Context) context, iUserObsv);
    }

    @Override
    public void logout() {
        // No deferral here: a logout made before the plugin is ready is dropped, and the caller is
        // not told.
        if (AppHolder.getInstance().isApiReady("logout")) {
            AppHolder.getInstance().getApi("logout").logout();
        }
    }

    @Override
    public void buy(final GPSDKGamePayment payment, final IGPPayObsv iPayObsv) {
        if (AppHolder.getInstance().isApiReady("buy")) {
            AppHolder.getInstance().getApi("buy").buy(payment, iPayObsv);
            return;
        }
        startLoadingActivity();
        pendingCounts[0]++;
        new Thread() {
            @Override
            public void run() {
                super.run();
                do {
                    LogUtil.log("GPApi", "buy while");
                    try {
                        LogUtil.log("GPApi", "wait block");
                        buyQueue.take();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } while (pendingCounts[0] <= 0 || !AppHolder.getInstance().isApiReady("buy"));
                closeLoadingActivity();
                LogUtil.log("GPApi", "isBuyReady");
                // The buy, exit and cert-related waiters close the loading screen before logging
                // readiness, while login and reLogin log first. In every case the screen is closed
                // before the plugin call.
                pendingCounts[0]--;
                AppHolder.getInstance().getApi("buy").buy(payment, iPayObsv);
            }
        }.start();
    }

    @Override
    public void exit(final IGPExitObsv iExitObsv) {
        if (AppHolder.getInstance().isApiReady("exit")) {
            AppHolder.getInstance().getApi("exit").exit(iExitObsv);
            return;
        }
        startLoadingActivity();
        pendingCounts[1]++;
        new Thread() {
            @Override
            public void run() {
                super.run();
                do {
                    LogUtil.log("GPApi", "exit while");
                    try {
                        LogUtil.log("GPApi", "wait block");
                        exitQueue.take();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } while (pendingCounts[1] <= 0 || !AppHolder.getInstance().isApiReady("exit"));
                closeLoadingActivity();
                LogUtil.log("GPApi", "isExitReady");
                pendingCounts[1]--;
                AppHolder.getInstance().getApi("exit").exit(iExitObsv);
            }
        }.start();
    }

    @Override
    public void reLogin(final Context context, final IGPUserObsv iUserObsv) {
        if (AppHolder.getInstance().isApiReady("reLogin")) {
            AppHolder.getInstance().getApi("reLogin").reLogin(context, iUserObsv);
            return;
        }
        startLoadingActivity();
        pendingCounts[4]++;
        new Thread() {
            @Override
            public void run() {
                super.run();
                do {
                    LogUtil.log("GPApi", "relogin while");
                    try {
                        LogUtil.log("GPApi", "wait block");
                        reLoginQueue.take();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } while (pendingCounts[4] <= 0 || !AppHolder.getInstance().isApiReady("reLogin"));
                LogUtil.log("GPApi", "isreLoginReady");
                closeLoadingActivity();
                pendingCounts[4]--;
                AppHolder.getInstance().getApi("reLogin").reLogin(context, iUserObsv);
            }
        }.start();
    }

    @Override
    public void setSDKInnerEventObserver(final IGPSDKInnerEventObserver iInnerEventListener) {
        if (AppHolder.getInstance().isApiReady("setSDKInnerEventObserver")) {
            AppHolder.getInstance().getApi("setSDKInnerEventObserver").setSDKInnerEventObserver(iInnerEventListener);
            return;
        }
        // Like initSdk, registering the observer is deferred without a loading screen. Events
        // raised by the plugin before this thread dispatches do not reach the observer through
        // this method.
        pendingCounts[5]++;
        new Thread() {
            @Override
            public void run() {
                super.run();
                do {
                    LogUtil.log("GPApi", "setSDKInnerEventObserver while");
                    try {
                        LogUtil.log("GPApi", "wait block");
                        setObserverQueue.take();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } while (pendingCounts[5] <= 0 || !AppHolder.getInstance().isApiReady("setSDKInnerEventObserver"));
                LogUtil.log("GPApi", "setSDKInnerEventObserver ready");
                pendingCounts[5]--;
                AppHolder.getInstance().getApi("setSDKInnerEventObserver").setSDKInnerEventObserver(iInnerEventListener);
            }
        }.start();
    }

    @Override
    public void queryCertInfo(final IGPQueryCertInfoObsv iQueryCertInfoObsv) {
        if (AppHolder.getInstance().isApiReady("queryCertInfo")) {
            AppHolder.getInstance().getApi("queryCertInfo").queryCertInfo(iQueryCertInfoObsv);
            return;
        }
        startLoadingActivity();
        pendingCounts[6]++;
        new Thread() {
            @Override
            public void run() {
                super.run();
                do {
                    LogUtil.log("GPApi", "queryCertInfo while");
                    try {
                        LogUtil.log("GPApi", "wait block");
                        queryCertInfoQueue.take();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } while (pendingCounts[6] <= 0 || !AppHolder.getInstance().isApiReady("queryCertInfo"));
                closeLoadingActivity();
                LogUtil.log("GPApi", "isQueryCertInfoReady");
                pendingCounts[6]--;
                AppHolder.getInstance().getApi("queryCertInfo").queryCertInfo(iQueryCertInfoObsv);
            }
        }.start();
    }

    @Override
    public void openCertWindow(final IGPOpenCertWindowObsv iOpenCertWindowObsv) {
        if (AppHolder.getInstance().isApiReady("openCertWindow")) {
            AppHolder.getInstance().getApi("openCertWindow").openCertWindow(iOpenCertWindowObsv);
            return;
        }
        startLoadingActivity();
        pendingCounts[7]++;
        new Thread() {
            @Override
            public void run() {
                super.run();
                do {
                    LogUtil.log("GPApi", "openCertWindow while");
                    try {
                        LogUtil.log("GPApi", "wait block");
                        openCertWindowQueue.take();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } while (pendingCounts[7] <= 0 || !AppHolder.getInstance().isApiReady("openCertWindow"));
                closeLoadingActivity();
                LogUtil.log("GPApi", "isOpenCertWindowReady");
                pendingCounts[7]--;
                AppHolder.getInstance().getApi("openCertWindow").openCertWindow(iOpenCertWindowObsv);
            }
        }.start();
    }

    @Override
    public void uploadPlayerInfo(GPSDKPlayerInfo playerInfo, IGPUploadPlayerInfoObsv iUploadObsv) {
        // Only this branch logs the player info; the fallback below never reads playerInfo.
        if (AppHolder.getInstance().isApiReady("uploadPlayerInfo")) {
            Log.i("GPApi", playerInfo.toString());
            AppHolder.getInstance().getApi("uploadPlayerInfo").uploadPlayerInfo(playerInfo, iUploadObsv);
            return;
        }
        // When the plugin is not ready the observer is answered at once on the caller's thread
        // with result code 1 and nothing is retried, so iUploadObsv must not be null.
        GPUploadPlayerInfoResult result = new GPUploadPlayerInfoResult();
        result.mResultCode = 1;
        iUploadObsv.onUploadFinish(result);
    }

    @Override
    public void createPlayerInfo(GPSDKPlayerInfo playerInfo, IGPUploadPlayerInfoObsv uploadObsv) {
    }

    @Override
    public void destroyAccount(IGPDestroyAccountObsv destroyAccountObsv) {
        // If the plugin is not ready the request is dropped and destroyAccountObsv is never called
        // back.
        if (AppHolder.getInstance().isApiReady("destroyAccount")) {
            AppHolder.getInstance().getApi("destroyAccount").destroyAccount(destroyAccountObsv);
        }
    }

    @Override
    public void closeGameTool() {
    }

    @Override
    public void onPause(Activity context) {
    }

    @Override
    public void onResume(Activity context) {
    }

    @Override
    public void onCreate(Activity context) {
    }

    @Override
    public void onStart(Activity context) {
    }

    @Override
    public void onStop(Activity context) {
    }

    @Override
    public void onRestart(Activity context) {
    }

    @Override
    public void onDestroy(Activity context) {
    }

    @Override
    public void onNewIntent(Activity context) {
    }

    @Override
    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
    }
}
