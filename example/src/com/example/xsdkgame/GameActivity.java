/*
 * Runs a scripted tour of two SDKs side by side and prints each answer through show. onCreate
 * starts both chains at once, and every step begins inside the previous step's callback. The GXL
 * chain goes init, login, role report, payment and reward video, then exit when the ad closes. The
 * XSDK chain goes init, login, role report, pay, real-name query and exit. Each chain sets its own
 * flag only at its last callback, and isDone needs both; any fail or cancel callback only prints,
 * so that chain stops there.
 */
package com.example.xsdkgame;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.adsdk.common.GxlRewardVideoAdListener;
import com.jalrirel.common.GXLAPI;
import com.jalrirel.common.GXLInitListener;
import com.jalrirel.common.GXLLoginListener;
import com.jalrirel.model.GXLLoginMessageinfo;
import com.jalrirel.model.GXLPaymentInfo;
import com.jalrirel.model.GXLRoleParam;
import com.lanmera.xsdk.PayParam;
import com.lanmera.xsdk.RoleInfo;
import com.lanmera.xsdk.SdkInterface;
import com.lanmera.xsdk.XSDK;

/**
 * The example game. It uses the XSDK layer (consent, init, login, role, pay, real-name check,
 * exit) and the GXL bridge (init, login, role, payment, reward video, exit), and prints every
 * answer it gets as it gets it.
 */
public class GameActivity extends Activity {
    private TextView screen;
    /**
     * Set only inside the getSdkInterface callback, and every XSDK step runs after that, so none
     * of them sees it null.
     */
    private SdkInterface sdk;
    /**
     * Both flags are written from SDK callbacks, read by isDone, and never reset to false.
     */
    private boolean xsdkDone;
    private boolean gxlDone;

    public boolean isDone() {
        return xsdkDone && gxlDone;
    }

    /**
     * Writes to logcat, standard output and the on-screen TextView; screen must already exist, so
     * show works only after onCreate has set it.
     */
    private void show(String line) {
        Log.i("Game", line);
        System.out.println("[game] " + line);
        screen.append(line + "\n");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        screen = new TextView(this);
        setContentView(screen);

        GXLAPI.onCreate(this);
        GXLAPI.initInterface(this, new GXLInitListener() {
            @Override
            public void Success(String result) {
                show("GXL init: " + result);
                // Login starts only from a successful init; fail ends the GXL chain here.
                gxlLogin();
            }

            @Override
            public void fail(String result) {
                show("GXL init failed: " + result);
            }
        });

        XSDK.getSdkInterface(this, sdkInterface -> {
            sdk = sdkInterface;
            // Registered before init so a sign-out at any later point is printed; it does not
            // touch xsdkDone.
            sdk.setLoginChangeListener(() -> show("XSDK: signed out by the SDK"));
            sdk.initSdk(this, message -> {
                show("XSDK init: code " + message.mMessageCode);
                // Login starts inside the init callback whatever its code, so a failing init still
                // goes on to login.
                sdk.login(this, login -> {
                    show("XSDK login: code " + login.mMessageCode + ", uin " + sdk.getLoginUin()
                            + ", account " + sdk.getAccountName());
                    xsdkRoleAndPay();
                });
            });
        });
    }

    /**
     * Reports the role, then in nested callbacks pays, queries real-name status and exits; each
     * call starts only from the previous answer, and no step checks mMessageCode.
     */
    private void xsdkRoleAndPay() {
        RoleInfo role = new RoleInfo();
        role.type = 102;
        role.serverId = "1";
        role.serverName = "Server 1";
        role.roleId = "hero-1";
        role.roleName = "Hero";
        role.roleLevel = "1";
        sdk.setRoleInfo(role, message -> {
            show("XSDK role reported: code " + message.mMessageCode);
            PayParam pay = new PayParam();
            pay.productName = "60 gems";
            pay.productId = "gems_60";
            // Unique per run from the clock: currentTimeMillis 1234567 gives game-1234567.
            pay.orderId = "game-" + System.currentTimeMillis();
            pay.singlePrice = 6f;
            pay.roleId = role.roleId;
            pay.roleName = role.roleName;
            pay.serverId = role.serverId;
            pay.serverName = role.serverName;
            pay.activity = this;
            // On an invalid PayParam the chain ends here without pay or exit, so xsdkDone stays
            // false.
            if (!pay.checkIsValid(this)) {
                return;
            }
            sdk.pay(pay, payMessage -> {
                show("XSDK pay " + pay.orderId + ": code " + payMessage.mMessageCode);
                sdk.queryCertInfo((certMessage, certInfo) -> {
                    show("XSDK real-name: code " + certMessage.mMessageCode + ", certified "
                            + certInfo.mHasCertified + ", age " + certInfo.mAge);
                    sdk.exit(exitMessage -> {
                        show("XSDK exit: code " + exitMessage.mMessageCode);
                        xsdkDone = true;
                    });
                });
            });
        });
    }

    private void gxlLogin() {
        GXLAPI.login(this, new GXLLoginListener() {
            @Override
            public void onSuccess(Object obj) {
                // BusinessUtils.thirdPlatformLogin passes a GXLLoginMessageinfo; any other type
                // would throw ClassCastException here.
                GXLLoginMessageinfo user = (GXLLoginMessageinfo) obj;
                show("GXL login: " + user.getResult() + ", uid " + user.getUid());
                gxlRoleAndPay();
            }

            @Override
            public void onCancel() {
                show("GXL login cancelled");
            }
        });
    }

    private void gxlRoleAndPay() {
        GXLRoleParam role = new GXLRoleParam();
        role.setRoleId("hero-1");
        role.setRoleName("Hero");
        role.setRoleLevelMTime("1");
        // Creation time in whole seconds by long division: 12345678 ms becomes 12345.
        role.setRoleCTime(String.valueOf(System.currentTimeMillis() / 1000));
        role.setServerNo("1");
        role.setZoneName("Server 1");
        GXLAPI.setExtData(this, role);

        GXLPaymentInfo payment = new GXLPaymentInfo();
        payment.setProductId("gems_60");
        payment.setProductName("60 gems");
        // BusinessUtils.createOrder passes this text through GXLAPI.subZeroAndDot before it
        // reaches the server.
        payment.setAmount("6.00");
        payment.setExtInfo("hero-1");
        GXLAPI.payment(this, payment, order -> show("GXL payment paid: order " + order));
        // Printed once payment returns, so it may come before or after the paid line, depending on
        // when the payment listener fires.
        show("GXL payment asked: " + payment.getProductName() + " for " + payment.getAmount());

        // Only onAdClose moves on, calling GXLAPI.exit, whose callback sets gxlDone; errors and
        // skips only print, so an ad that never closes leaves the GXL chain unfinished.
        GXLAPI.showRewardVideoAd(this, new GxlRewardVideoAdListener() {
            @Override
            public void onAdShow() {
                show("GXL ad shown");
            }

            @Override
            public void onAdVideoBarClick() {
                show("GXL ad clicked");
            }

            @Override
            public void onAdClose() {
                show("GXL ad closed");
                // GameActivity.this is needed because a bare this here is the ad listener, not the
                // activity.
                GXLAPI.exit(GameActivity.this, result -> {
                    show("GXL exit: " + result);
                    gxlDone = true;
                });
            }

            @Override
            public void onVideoComplete() {
                show("GXL ad video complete");
            }

            @Override
            public void onVideoError() {
                show("GXL ad video error");
            }

            @Override
            public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                show("GXL ad reward: valid " + isRewardValid);
            }

            @Override
            public void onSkippedVideo() {
                show("GXL ad skipped");
            }

            @Override
            public void onError(int code, String message) {
                show("GXL ad error " + code + ": " + message);
            }
        });
    }

    /**
     * Lifecycle events go to GXLAPI after super in onStart, onResume and onRestart, and before
     * super in onPause, onStop and onDestroy; keep that order when adding calls.
     */
    @Override
    protected void onStart() {
        super.onStart();
        GXLAPI.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        GXLAPI.onResume(this);
    }

    @Override
    protected void onPause() {
        GXLAPI.onPause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        GXLAPI.onStop(this);
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        GXLAPI.onRestart(this);
    }

    @Override
    protected void onDestroy() {
        GXLAPI.onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Unlike the other forwards, GXLAPI gets only the intent here, not the activity.
        GXLAPI.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GXLAPI.onActivityResult(this, requestCode, resultCode, data);
    }
}
