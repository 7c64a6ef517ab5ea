/*
 * Robolectric tests that drive GXLAPI end to end against a local GXLBackend, using recording
 * listeners. Each listener appends a short text to events, and the tests wait on that list or on
 * the backend's request logs with until. setUp resets GXLAPI's static flags and listeners, and
 * tearDown unregisters the receiver and stops the backend, so no test leaks state into the next.
 * Time-based behaviour such as order polling is driven by idling the main looper and moving its
 * clock.
 */
package com.jalrirel.common;

import static com.lanmera.xsdk.Sdk.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.sirius.nga.NGAdSdk;
import cn.uc.gamesdk.UCGameSdk;

import com.adsdk.common.GxlRewardVideoAdListener;
import com.jalrirel.config.AppConfig;
import com.jalrirel.model.GXLLoginMessageinfo;
import com.jalrirel.model.GXLPaymentInfo;
import com.jalrirel.model.GXLRoleParam;
import com.jalrirel.server.GXLBackend;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GXLAPITest {
    private GXLBackend backend;
    private Activity activity;
    /**
     * Callback texts in arrival order. Several tests compare exact lists, so the recorder strings
     * are part of the assertions.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        backend = new GXLBackend();
        backend.pointJmhyApi();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // GXLAPI keeps its state in statics that outlive a test. Without this reset, one test's
        // init or switch state would carry into the next.
        GXLAPI.initone = false;
        GXLAPI.initlistener = null;
        GXLAPI.isswitch = true;
        GXLAPI.pylistener = null;
        // Makes GouxlSDK's login succeed unless a test sets another result.
        GouxlSDK.loginResult = "success";
    }

    @After
    public void tearDown() {
        // Keeps a receiver registered in this test from also handling events in later tests.
        UCGameSdk.defaultSdk().unregisterSDKEventReceiver(GXLAPI.receiver);
        backend.stop();
    }

    private static void idle() {
        // Runs every task already due on the main looper, without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the answers in flight arrive, then moves the clock on. */
    private static void advance(int seconds) throws InterruptedException {
        // The sleep lets replies from backend threads post their work to the main looper. idleFor
        // then runs the delayed tasks that fall due within the given seconds.
        Thread.sleep(300);
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private GXLInitListener initRecorder() {
        return new GXLInitListener() {
            @Override
            public void Success(String result) {
                events.add("init " + result);
            }

            @Override
            public void fail(String result) {
                events.add("init fail " + result);
            }
        };
    }

    private void started() {
        GXLAPI.onCreate(activity);
        GXLAPI.initInterface(activity, initRecorder());
        // Leaves GXLAPI initialised, which the other tests need before login or pay.
        until(() -> events.contains("init success"));
    }

    private GXLLoginListener loginRecorder() {
        return new GXLLoginListener() {
            @Override
            public void onSuccess(Object obj) {
                events.add("login " + ((GXLLoginMessageinfo) obj).getUid());
            }

            @Override
            public void onCancel() {
                events.add("login cancel");
            }
        };
    }

    private String login() {
        // The count is taken first, so the wait is for a new entry; the method returns that login
        // outcome, whether success or cancel.
        int before = events.size();
        GXLAPI.login(activity, loginRecorder());
        until(() -> events.size() > before);
        return events.get(events.size() - 1);
    }

    private String pay() {
        GXLPaymentInfo info = new GXLPaymentInfo();
        info.setProductId("gems_60");
        info.setProductName("60 gems");
        info.setAmount("6.00");
        info.setExtInfo("cp-ext");
        // Clearing the old pay params makes until wait for this call's params, not for stale ones
        // left by an earlier pay.
        UCGameSdk.defaultSdk().payParams = null;
        GXLAPI.payment(activity, info, obj -> events.add("paid " + obj));
        until(() -> UCGameSdk.defaultSdk().payParams != null);
        idle();
        // Returns the order id GXLAPI sent to UC as cpOrderId, which the tests then look up on the
        // backend.
        return (String) UCGameSdk.defaultSdk().payParams.get("cpOrderId");
    }

    @Test
    public void onCreateReadsConfigInitsUcAndStartsAds() {
        GXLAPI.onCreate(activity);
        // The ads are not yet ready when onCreate returns, so they start later.
        assertFalse(NGAdSdk.isSdkReady());
        until(() -> GXLAPI.initone && NGAdSdk.isSdkReady());

        // onCreate picks up the reward ad posid and passes the game id to UC's init params.
        assertEquals("demo_reward_pos", GXLAPI.posid);
        ParamInfo params = (ParamInfo) UCGameSdk.defaultSdk().initParams.get("gameParams");
        assertEquals(1180736, params.getGameId());
    }

    @Test
    public void initSucceedsWhicheverInitFinishesFirst() {
        started();

        events.clear();
        // Unregistering and clearing initone make init look as if it never happened, so
        // initInterface alone must report nothing.
        UCGameSdk.defaultSdk().unregisterSDKEventReceiver(GXLAPI.receiver);
        GXLAPI.initone = false;
        GXLAPI.initInterface(activity, initRecorder());
        idle();
        // No success is reported before onCreate: the listener waits for the other half of init.
        assertTrue(events.isEmpty());
        // onCreate after initInterface still ends in success, so either order works.
        GXLAPI.onCreate(activity);
        until(() -> events.contains("init success"));
    }

    @Test
    public void ucLoginExchangesTheSessionOnTheGxlServer() {
        started();
        assertTrue(login().startsWith("login gxl-ucacc"));
        // The sid sent to the backend comes from the UC login, which is recognised by its uc-sid-
        // prefix.
        assertTrue(backend.received("user/uc_login").get(0).optString("sid").startsWith("uc-sid-"));
    }

    @Test
    public void gxlLoginWhenSwitchedShowsTheFloat() {
        started();
        // With switch_login set to 1, login goes through GouxlSDK; the finally block restores 0 so
        // later tests use UC.
        AppConfig.switch_login = "1";
        GouxlSDK.floatShown = false;
        try {
            assertTrue(login().startsWith("login gxl"));
            assertTrue(GouxlSDK.floatShown);
            // The GouxlSDK path sends no request to the backend.
            assertTrue(backend.requests.isEmpty());

            // A failed GouxlSDK login reaches the game as a cancel.
            GouxlSDK.loginResult = "fail";
            assertEquals("login cancel", login());
        } finally {
            AppConfig.switch_login = "0";
        }
    }

    @Test
    public void ucLoginFailureCancels() {
        started();
        // The listener is set directly, so the failure event can be tested without starting a
        // login.
        GXLAPI.mloginListener = loginRecorder();
        // Dispatches UC event 5; the test expects it to end in onCancel.
        UCGameSdk.defaultSdk().dispatch(5, "closed");
        until(() -> events.contains("login cancel"));
    }

    @Test
    public void paymentOrdersPaysThroughUcAndPollsUntilPaid() throws Exception {
        started();
        login();
        String orderId = pay();

        JSONObject order = backend.orders.get(orderId);
        // The amount 6.00 arrives as 6 both in the backend order and in the UC params, with the
        // extra info passed as callbackInfo.
        assertEquals("6", order.getString("amount"));
        SDKParams ucPay = UCGameSdk.defaultSdk().payParams;
        assertEquals("6", ucPay.get("amount"));
        assertEquals("cp-ext", ucPay.get("callbackInfo"));
        assertEquals(GXLAPI.maccountId, ucPay.get("accountId"));

        // After three seconds the first order query has gone out. Marking the order paid before
        // the next poll makes that poll report success to the game.
        advance(3);
        until(() -> backend.received("order/query").size() == 1);
        backend.markPaid(orderId);
        advance(3);
        until(() -> events.contains("paid " + orderId));
    }

    @Test
    public void pollingStopsAfterItsBound() throws Exception {
        started();
        login();
        pay();
        // Each three-second step adds exactly one query, up to ten.
        for (int i = 1; i <= 10; i++) {
            advance(3);
            final int queries = i;
            until(() -> backend.received("order/query").size() == queries);
        }
        // A further minute brings no eleventh query. Polling stops after ten tries, about thirty
        // seconds at three seconds each.
        advance(60);
        Thread.sleep(300);
        assertEquals(10, backend.received("order/query").size());
    }

    @Test
    public void exitStopsPollingAndTellsTheGame() throws Exception {
        started();
        login();
        pay();
        GXLAPI.exit(activity, result -> events.add("exit " + result));
        // The exit listener receives the text exit.
        until(() -> events.contains("exit exit"));

        // Thirty seconds of clock after exit produce no order query at all, so the poll was
        // cancelled before its first run.
        advance(30);
        Thread.sleep(300);
        assertTrue(backend.received("order/query").isEmpty());
    }

    @Test
    public void ucSwitchRequestMakesTheNextSwitchSkipTheUcLogout() throws Exception {
        started();
        AtomicInteger logouts = new AtomicInteger();
        GXLAPI.setUserListener(logouts::incrementAndGet);
        GXLAPI.switchAccount(activity);
        // The first account switch reports one logout to the game.
        until(() -> logouts.get() == 1);

        // After UC event 23 the game sees a second logout, and isswitch becomes false.
        UCGameSdk.defaultSdk().dispatch(23, "uc-sid");
        until(() -> logouts.get() == 2);
        assertFalse(GXLAPI.isswitch);
        // With isswitch false, switchAccount reports no logout and sets isswitch back to true, so
        // only that one switch is skipped.
        GXLAPI.switchAccount(activity);
        advance(1);
        assertEquals(2, logouts.get());
        assertTrue(GXLAPI.isswitch);
    }

    @Test
    public void setExtDataParsesLevelAndCreateTime() {
        started();
        GXLRoleParam role = new GXLRoleParam();
        role.setRoleId("r1");
        role.setRoleLevelMTime("42");
        // The text "null" for the create time becomes 0, while the level "42" is parsed to 42 as a
        // long.
        role.setRoleCTime("null");
        role.setServerNo("s3");
        GXLAPI.setExtData(activity, role);

        SDKParams data = UCGameSdk.defaultSdk().roleData;
        assertEquals(42L, data.get("roleLevel"));
        assertEquals(0L, data.get("roleCTime"));
        // The server number goes to UC as zoneId, and GouxlSDK receives the very same role object.
        assertEquals("s3", data.get("zoneId"));
        assertEquals(role, GouxlSDK.lastRole);
    }

    private GxlRewardVideoAdListener adRecorder() {
        return new GxlRewardVideoAdListener() {
            @Override
            public void onAdShow() {
                events.add("show");
            }

            @Override
            public void onAdVideoBarClick() {
                events.add("bar click");
            }

            @Override
            public void onAdClose() {
                events.add("close");
            }

            @Override
            public void onVideoComplete() {
                events.add("complete");
            }

            @Override
            public void onVideoError() {
                events.add("video error");
            }

            @Override
            public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                events.add("reward " + isRewardValid);
            }

            @Override
            public void onSkippedVideo() {
                events.add("skipped");
            }

            @Override
            public void onError(int code, String message) {
                events.add("error " + message);
            }
        };
    }

    @Test
    public void rewardVideoShowsAndLogsClickPullupAndFinish() throws Exception {
        started();
        events.clear();
        GXLAPI.showRewardVideoAd(activity, adRecorder());
        until(() -> events.contains("close") && backend.received("ad/log").size() == 3);

        // The callbacks arrive as show, complete, reward true, close, with no click or error
        // callback.
        assertEquals(List.of("show", "complete", "reward true", "close"), events);
        List<String> logged = new ArrayList<>();
        for (JSONObject log : backend.received("ad/log")) {
            logged.add(log.getString("event_type"));
            assertEquals("demo_reward_pos", log.getString("prime_rit"));
            // All three logs carry the posid as prime_rit and share the first log's trace id.
            assertEquals(backend.received("ad/log").get(0).getString("trace_id"), log.getString("trace_id"));
        }
        // The check is on membership only, so the order in which the three logs reach the backend
        // does not matter.
        assertTrue(logged.containsAll(List.of("click", "pullup", "finish")));

        // A second show while the first still loads replaces it: one ad plays.
        events.clear();
        GXLAPI.showRewardVideoAd(activity, adRecorder());
        GXLAPI.showRewardVideoAd(activity, adRecorder());
        until(() -> events.contains("close"));
        // Idling after close lets any late callback from the replaced show arrive before the list
        // is compared.
        idle();
        assertEquals(List.of("show", "complete", "reward true", "close"), events);
    }

    @Test
    public void rewardVideoWithoutPosidGivesErrorAndErrorLog() throws Exception {
        started();
        events.clear();
        // With an empty posid, the load fails before any ad shows.
        GXLAPI.posid = "";
        GXLAPI.showRewardVideoAd(activity, adRecorder());
        until(() -> events.contains("error empty code id") && backend.received("ad/log_error").size() == 1);

        JSONObject log = backend.received("ad/log_error").get(0);
        // The error log names the load stage and repeats the message given to onError.
        assertEquals("load", log.getString("error_stage"));
        assertEquals("empty code id", log.getString("error_message"));
    }

    @Test
    public void lifecycleCommunityAndChannelCallsPassThroughAndDestroyStopsPolling() throws Exception {
        started();
        login();
        pay();
        GXLAPI.onStart(activity);
        GXLAPI.onResume(activity);
        GXLAPI.onPause(activity);
        GXLAPI.onStop(activity);
        GXLAPI.onRestart(activity);
        GXLAPI.onNewIntent(new Intent());
        GXLAPI.onActivityResult(activity, 1, 0, null);
        GXLAPI.openCommunity(activity);
        GXLAPI.openReviewInChannel(activity);
        // Community is reported as not shown, and the channel id as uc.
        assertFalse(GXLAPI.isshowCommunity());
        assertEquals("uc", GXLAPI.getChannelid(activity));

        // Like exit, onDestroy cancels the pending order poll, which the empty query log then
        // confirms.
        GXLAPI.onDestroy(activity);
        advance(30);
        Thread.sleep(300);
        assertTrue(backend.received("order/query").isEmpty());
    }

    @Test
    public void subZeroAndDotTrimsTrailingZerosAndDot() {
        assertEquals("12.5", GXLAPI.subZeroAndDot("12.500"));
        assertEquals("100", GXLAPI.subZeroAndDot("100.00"));
        assertEquals("100", GXLAPI.subZeroAndDot("100"));
        // Text with no digit before the dot comes back unchanged, so .50 keeps its trailing zero.
        assertEquals(".50", GXLAPI.subZeroAndDot(".50"));
    }

    @Test
    public void theGameRunsInGxlApplication() {
        // Checks that Robolectric started the app with GxlApplication.
        assertTrue(RuntimeEnvironment.getApplication() instanceof GxlApplication);
    }
}
