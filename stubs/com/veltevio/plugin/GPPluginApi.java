/*
 * Stand-in for the GP login/payment plugin that AppHolder loads: a sign-in and billing service,
 * not rebuilt. Sign-in always gives a new local player; buy answers unpaid unless a test's own
 * call sets it paid. Answers arrive on the main thread, as the plugin's own screens give them.
 */
package com.veltevio.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.veltevio.sdk.access.GPExitResult;
import com.veltevio.sdk.access.GPOpenCertWindowResult;
import com.veltevio.sdk.access.GPPayResult;
import com.veltevio.sdk.access.GPQueryCertInfo;
import com.veltevio.sdk.access.GPQueryCertResult;
import com.veltevio.sdk.access.GPSDKGamePayment;
import com.veltevio.sdk.access.GPSDKInitResult;
import com.veltevio.sdk.access.GPSDKPlayerInfo;
import com.veltevio.sdk.access.GPUploadPlayerInfoResult;
import com.veltevio.sdk.access.GPUserResult;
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

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class GPPluginApi implements IGPApi {
    /** Error code of a purchase left unpaid. */
    public static final int PAY_UNPAID = 1;

    private static volatile boolean sPaid;
    private static volatile int sNextLoginError;
    private static volatile IGPSDKInnerEventObserver sObserver;
    private static final AtomicInteger sPlayers = new AtomicInteger();

    public static volatile GPSDKGamePayment lastPayment;
    public static volatile GPSDKPlayerInfo lastPlayerInfo;

    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile String uin;
    private volatile String accountName;
    private volatile String token;
    private volatile boolean certified;

    /** A test's own call: the next purchases are paid. */
    public static void setPaid(boolean paid) {
        sPaid = paid;
    }

    /** A test's own call: the next sign-in fails with this code. */
    public static void failNextLogin(int errCode) {
        sNextLoginError = errCode;
    }

    /** A test's own call: the player is signed out from inside the SDK. */
    public static void raiseSdkLogout() {
        final IGPSDKInnerEventObserver observer = sObserver;
        if (observer != null) {
            new Handler(Looper.getMainLooper()).post(observer::onSdkLogout);
        }
    }

    @Override
    public String getVersion() {
        return "1.0.0-standin";
    }

    @Override
    public String getChannelName() {
        return "gp_standin";
    }

    @Override
    public String getLoginToken() {
        return token;
    }

    @Override
    public String getLoginUin() {
        return uin;
    }

    @Override
    public String getAccountName() {
        return accountName;
    }

    @Override
    public boolean isLogin() {
        return uin != null;
    }

    @Override
    public void configure(int plateId) {
    }

    @Override
    public void enableCollectInfo(int infoType, boolean isEnable) {
    }

    @Override
    public void initSdk(Context context, String payGameId, String payGameKey, final IGPSDKInitObsv obsv) {
        final GPSDKInitResult result = new GPSDKInitResult();
        result.mInitErrCode = payGameId.isEmpty() || payGameKey.isEmpty() ? 1 : 0;
        main.post(() -> obsv.onInitFinish(result));
    }

    @Override
    public void setLogOpen(boolean isOpen) {
    }

    @Override
    public void login(Context context, final IGPUserObsv obsv) {
        final GPUserResult result = new GPUserResult();
        result.mErrCode = sNextLoginError;
        sNextLoginError = 0;
        if (result.mErrCode == 0) {
            int n = sPlayers.incrementAndGet();
            uin = String.valueOf(100000 + n);
            accountName = "player" + n;
            token = UUID.randomUUID().toString();
        }
        main.post(() -> obsv.onFinish(result));
    }

    @Override
    public void login(Activity context, IGPUserObsv obsv) {
        login((Context) context, obsv);
    }

    @Override
    public void logout() {
        uin = null;
        accountName = null;
        token = null;
    }

    @Override
    public void buy(GPSDKGamePayment payment, final IGPPayObsv obsv) {
        lastPayment = payment;
        final GPPayResult result = new GPPayResult();
        result.mErrCode = sPaid ? 0 : PAY_UNPAID;
        main.post(() -> obsv.onPayFinish(result));
    }

    @Override
    public void exit(final IGPExitObsv obsv) {
        final GPExitResult result = new GPExitResult();
        result.mResultCode = 1;
        main.post(() -> obsv.onExitFinish(result));
    }

    @Override
    public void reLogin(Context context, IGPUserObsv obsv) {
        logout();
        login(context, obsv);
    }

    @Override
    public void setSDKInnerEventObserver(IGPSDKInnerEventObserver observer) {
        sObserver = observer;
    }

    @Override
    public void queryCertInfo(final IGPQueryCertInfoObsv obsv) {
        final GPQueryCertResult result = new GPQueryCertResult();
        final GPQueryCertInfo info = new GPQueryCertInfo();
        info.mHasCertified = certified;
        info.mAge = certified ? 18 : 0;
        main.post(() -> obsv.onQueryCertInfoFinish(result, info));
    }

    @Override
    public void openCertWindow(final IGPOpenCertWindowObsv obsv) {
        certified = true;
        final GPOpenCertWindowResult result = new GPOpenCertWindowResult();
        main.post(() -> obsv.onOpenCertWindowFinish(result));
    }

    @Override
    public void uploadPlayerInfo(GPSDKPlayerInfo playerInfo, final IGPUploadPlayerInfoObsv obsv) {
        lastPlayerInfo = playerInfo;
        final GPUploadPlayerInfoResult result = new GPUploadPlayerInfoResult();
        main.post(() -> obsv.onUploadFinish(result));
    }

    @Override
    public void createPlayerInfo(GPSDKPlayerInfo playerInfo, IGPUploadPlayerInfoObsv obsv) {
        uploadPlayerInfo(playerInfo, obsv);
    }

    @Override
    public void destroyAccount(final IGPDestroyAccountObsv obsv) {
        logout();
        certified = false;
        main.post(() -> obsv.onDestroyCallback(0));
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
