/*
 * Runs the game-facing SdkInterface end to end under Robolectric, against an XSDKBackend that
 * records every JSON request by path and plugin classes whose static hooks (lastPayment, setPaid,
 * failNextLogin, raiseSdkLogout) let a test steer and inspect the plugin side. Each test gets a
 * fresh backend and Activity. The helpers wrap each callback-based call in an AtomicReference and
 * block with Sdk.until until it is set. Calls must come in order: get, then initSdk, and usually
 * login, before pay, role, exit or certification calls.
 */
package com.lanmera.xsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanmera.server.XSDKBackend;
import com.lanmera.sdk.core.ServerUrls;
import com.veltevio.plugin.GPPluginApi;
import com.veltevio.sdkf.util.Preferences;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class XSDKTest {
    /**
     * Recreated for every test and stopped in tearDown; its received lists are what the asserts
     * read.
     */
    private XSDKBackend backend;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // pointServerUrls runs before any SDK call, so the requests the SDK makes in this test
        // reach this backend's records.
        backend = new XSDKBackend("demo-app-key-0001");
        backend.pointServerUrls();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Gives the init result code: 0 on success, 2 when the app key or the meta-data is missing,
     * and 1 when the server cannot be reached, as the tests below show.
     */
    private int initSdk(SdkInterface sdk) {
        AtomicReference<InitMessage> init = new AtomicReference<>();
        sdk.initSdk(activity, init::set);
        Sdk.until(() -> init.get() != null);
        return init.get().mMessageCode;
    }

    private SdkInterface initialised() {
        SdkInterface sdk = Sdk.get(activity);
        initSdk(sdk);
        return sdk;
    }

    /**
     * Returns the whole message so that callers can check the code and then the identity the SDK
     * kept.
     */
    private LoginMessage login(SdkInterface sdk) {
        AtomicReference<LoginMessage> login = new AtomicReference<>();
        sdk.login(activity, login::set);
        Sdk.until(() -> login.get() != null);
        return login.get();
    }

    @Test
    public void agreeingStoresConsentAndSkipsTheDialogNextTime() {
        SdkInterface sdk = Sdk.get(activity);
        // Clicking 同意 must have written the flag: the lookup defaults to true, so reading false
        // proves a value was stored.
        assertFalse(Preferences.getBoolean("BIG_TREE_GAME_AGREE_PROTO", true));
        Dialog consent = ShadowDialog.getLatestDialog();
        assertFalse(consent.isShowing());

        // A second get returns the same instance and opens no dialog: the latest dialog is still
        // the dismissed consent dialog.
        assertSame(sdk, Sdk.get(activity));
        assertSame(consent, ShadowDialog.getLatestDialog());
    }

    @Test
    public void policyLinkOpensTheUrlFromMetaData() {
        // A null callback is passed because this test needs only the consent dialog, not the
        // interface.
        XSDK.getSdkInterface(activity, null);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog consent = ShadowDialog.getLatestDialog();
        TextView text = Sdk.findText(consent.getWindow().getDecorView(), "个人信息保护指引");
        // The consent body is the second child of the title's parent; the lookup depends on the
        // dialog's layout order.
        TextView content = (TextView) ((android.view.ViewGroup) text.getParent()).getChildAt(1);
        // The links are found by character position (64 to 70 here, 57 to 63 below), so rewording
        // the consent text moves them and breaks these lookups.
        ClickableSpan[] spans = ((Spanned) content.getText()).getSpans(64, 70, ClickableSpan.class);
        spans[0].onClick(content);

        Dialog web = ShadowDialog.getLatestDialog();
        assertTrue(web != consent && web.isShowing());
        // The WebView is taken as child 1 of the parent of the 关闭 button.
        WebView view = (WebView) ((android.view.ViewGroup) Sdk.findText(web.getWindow().getDecorView(), "关闭").getParent()).getChildAt(1);
        // With meta-data, appid 1024 and sub_channel_id 3 are filled in; the link at 64 to 70 asks
        // for policy_type 2 and the one at 57 to 63 for policy_type 1.
        assertEquals(ServerUrls.releaseBaseUrl + "privacy_policy?appid=1024&sub_channel_id=3&policy_type=2",
                shadowOf(view).getLastLoadedUrl());

        // A host manifest without meta-data gives 0 for both ids.
        withoutMetaData();
        ((Spanned) content.getText()).getSpans(57, 63, ClickableSpan.class)[0].onClick(content);
        web = ShadowDialog.getLatestDialog();
        view = (WebView) ((android.view.ViewGroup) Sdk.findText(web.getWindow().getDecorView(), "关闭").getParent()).getChildAt(1);
        assertEquals(ServerUrls.releaseBaseUrl + "privacy_policy?appid=0&sub_channel_id=0&policy_type=1",
                shadowOf(view).getLastLoadedUrl());
    }

    /**
     * This edits Robolectric's own package record, so later reads of ApplicationInfo.metaData in
     * the same test see null.
     */
    private void withoutMetaData() {
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData = null;
    }

    @Test
    public void initSdkAsksTheServerThenTheGpPlugin() throws Exception {
        SdkInterface sdk = Sdk.get(activity);
        assertEquals(0, initSdk(sdk));
        // received gives the JSON bodies posted to a path in arrival order; channel_info must
        // carry pid 7 and ext demo-ext.
        JSONObject request = backend.received("user_init/1024/").get(0);
        assertEquals(7, request.getJSONObject("channel_info").getInt("pid"));
        assertEquals("demo-ext", request.getJSONObject("channel_info").getString("ext"));

        withoutMetaData();
        // The same interface now gives 2, so initSdk reads the meta-data again on every call
        // rather than keeping what it read the first time.
        assertEquals(2, initSdk(sdk));
    }

    @Test
    public void loginSetsIdentityAndStartsTheHeartbeat() throws Exception {
        SdkInterface sdk = initialised();
        assertEquals(0, login(sdk).mMessageCode);

        assertTrue(sdk.isLogin());
        // Uin, account name and token come from the backend's login reply; only their prefixes are
        // fixed.
        assertTrue(sdk.getLoginUin().startsWith("1000"));
        assertTrue(sdk.getAccountName().startsWith("player"));
        assertFalse(sdk.getLoginToken().isEmpty());
        assertEquals("gp_standin", sdk.getChannelName());

        // No heartbeat is sent until looper time moves on, because the paused clock has not
        // reached its first delay.
        assertEquals(0, backend.received("ff_online_report").size());
        Thread.sleep(500); // the heartbeat starts on the reply's thread just after the game is told
        // Advancing the paused clock by 8 s fires the first heartbeat, and the backend then
        // records it on its own thread, hence the until.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        Sdk.until(() -> backend.received("ff_online_report").size() == 1);
    }

    /**
     * Builds an order that passes checkIsValid: 3 items at the given unit price, so 6.5 gives
     * 19.50 and is sent as 1950 cents.
     */
    private PayParam order(float price) {
        PayParam param = new PayParam();
        param.productName = "Gems";
        param.productId = "gems_60";
        param.orderId = "game-order-1";
        param.singlePrice = price;
        param.count = 3;
        param.serverId = "s1";
        param.activity = activity;
        return param;
    }

    private int pay(SdkInterface sdk, PayParam param) {
        AtomicReference<PayMessage> pay = new AtomicReference<>();
        sdk.pay(param, pay::set);
        Sdk.until(() -> pay.get() != null);
        return pay.get().mMessageCode;
    }

    @Test
    public void payPreOrdersOnTheServerThenBuysThroughThePlugin() throws Exception {
        SdkInterface sdk = initialised();
        login(sdk);
        // The plugin reports unpaid unless setPaid(true), and pay hands the plugin's code back to
        // the game.
        assertEquals(GPPluginApi.PAY_UNPAID, pay(sdk, order(6.5f)));

        JSONObject order = backend.received("parnter_order").get(0).getJSONObject("function").getJSONObject("third_pay_req");
        assertEquals(1950, order.getInt("order_amount"));
        assertEquals("game-order-1", order.getString("order_no"));
        // The plugin receives a serial number starting with XO, not the game's order id, along
        // with the product id as its item.
        assertTrue(GPPluginApi.lastPayment.mSerialNumber.startsWith("XO"));
        assertEquals("gems_60", GPPluginApi.lastPayment.mItemId);

        // setPaid is static plugin state, so it is reset in finally to keep later tests on the
        // unpaid path.
        GPPluginApi.setPaid(true);
        try {
            assertEquals(0, pay(sdk, order(6.5f)));
        } finally {
            GPPluginApi.setPaid(false);
        }
    }

    @Test
    public void refusedPreOrderReports1000WithoutBuying() {
        SdkInterface sdk = initialised();
        // Cleared first so the null check below proves that this pay never reached the plugin.
        GPPluginApi.lastPayment = null;
        // With a zero price and no login, the pre-order is refused and the game gets 1000.
        assertEquals(1000, pay(sdk, order(0f)));
        assertNull(GPPluginApi.lastPayment);
    }

    @Test
    public void setRoleInfoReportsToServerAndPlugin() throws Exception {
        SdkInterface sdk = initialised();
        RoleInfo role = new RoleInfo();
        role.type = 102;
        role.serverId = "s9";
        role.roleId = "r1";
        role.roleBalance = "12.5";
        AtomicReference<SetRoleInfoMessage> done = new AtomicReference<>();
        sdk.setRoleInfo(role, done::set);
        // Waits for both the game callback and the server report, because either may arrive first.
        Sdk.until(() -> done.get() != null && backend.received("ff_game_report").size() == 1);

        assertEquals(0, done.get().mMessageCode);
        JSONObject report = backend.received("ff_game_report").get(0);
        assertEquals("roleCreate", report.getJSONObject("function").getJSONObject("submit_role_info_req").getString("info_type"));
        assertEquals("s9", report.getJSONObject("game_info").getString("server_id"));
        // The plugin's player info carries the balance parsed from the string "12.5" as a float.
        assertEquals(12.5f, GPPluginApi.lastPlayerInfo.mBalance, 0f);
    }

    @Test
    public void exitClearsTheLogin() {
        SdkInterface sdk = initialised();
        login(sdk);
        AtomicReference<ExitMessage> exit = new AtomicReference<>();
        sdk.exit(exit::set);
        Sdk.until(() -> exit.get() != null);

        // Exit answers the game with 1 and leaves the uin as an empty string, not null.
        assertEquals(1, exit.get().mMessageCode);
        assertEquals("", sdk.getLoginUin());
    }

    @Test
    public void logoutSignsOutOfThePluginAndClearsIdentity() {
        SdkInterface sdk = initialised();
        login(sdk);
        sdk.logout();

        assertFalse(sdk.isLogin());
        assertEquals("", sdk.getLoginToken());
    }

    @Test
    public void sdkSideLogoutTellsTheGame() {
        SdkInterface sdk = initialised();
        login(sdk);
        AtomicReference<Boolean> told = new AtomicReference<>(false);
        sdk.setLoginChangeListener(() -> told.set(true));
        // Simulates the plugin signing the player out on its own; the SDK must clear the identity
        // and call the game's listener.
        GPPluginApi.raiseSdkLogout();
        Sdk.until(told::get);

        assertEquals("", sdk.getLoginUin());
    }

    private QueryCertInfo queryCert(SdkInterface sdk) {
        AtomicReference<QueryCertInfo> info = new AtomicReference<>();
        // An AssertionError here leaves info unset, so a wrong code fails the test by the time
        // until gives up, if not sooner.
        sdk.queryCertInfo((message, certInfo) -> {
            assertEquals(0, message.mMessageCode);
            info.set(certInfo);
        });
        Sdk.until(() -> info.get() != null);
        return info.get();
    }

    @Test
    public void queryCertInfoAnswersThePluginsCertification() {
        SdkInterface sdk = initialised();
        sdk.destroyAccount(code -> { });
        assertFalse(queryCert(sdk).mHasCertified);
    }

    @Test
    public void openCertWindowCertifiesThePlayer() {
        SdkInterface sdk = initialised();
        AtomicReference<OpenCertWindowMessage> opened = new AtomicReference<>();
        sdk.openCertWindow(opened::set);
        Sdk.until(() -> opened.get() != null);

        assertEquals(0, opened.get().mMessageCode);
        QueryCertInfo info = queryCert(sdk);
        assertTrue(info.mHasCertified);
        // After openCertWindow the plugin reports the player as certified, with age 18.
        assertEquals(18, info.mAge);
    }

    @Test
    public void destroyAccountAnswersAndSignsOut() {
        SdkInterface sdk = initialised();
        login(sdk);
        AtomicReference<Integer> code = new AtomicReference<>();
        sdk.destroyAccount(code::set);
        Sdk.until(() -> code.get() != null);

        assertEquals(0, (int) code.get());
        assertFalse(sdk.isLogin());
    }

    @Test
    public void initSdkWithoutAppKeyGives2AndWithoutServerGives1() throws Exception {
        SdkInterface sdk = Sdk.get(activity);
        // The original key is read first so it can be restored after it has been blanked.
        android.os.Bundle metaData = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
                android.content.pm.PackageManager.GET_META_DATA).metaData;
        // An empty key makes init give 2 before it contacts the server, so the backend records no
        // request.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("xsdk_app_key", "");
        assertEquals(2, initSdk(sdk));
        assertTrue(backend.requests.isEmpty());

        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("xsdk_app_key", metaData.getString("xsdk_app_key"));
        // With the backend stopped, the key is valid but the request gets no answer, and init
        // gives 1.
        backend.stop();
        assertEquals(1, initSdk(sdk));
    }

    @Test
    public void gpLoginErrorAndRefusedServerLoginGive1() {
        SdkInterface sdk = initialised();
        // The plugin's next login fails with error 5; the SDK gives 1 and never sends user_login.
        GPPluginApi.failNextLogin(5);
        assertEquals(1, login(sdk).mMessageCode);
        assertTrue(backend.received("user_login").isEmpty());

        // Now the plugin signs in but the backend rejects user_login: the code is still 1, one
        // request was recorded, and no uin is kept.
        backend.refuseLogin = true;
        assertEquals(1, login(sdk).mMessageCode);
        assertEquals(1, backend.received("user_login").size());
        assertEquals("", sdk.getLoginUin());
    }

    @Test
    public void nextPingTimeoutSetsTheHeartbeatInterval() throws Exception {
        // Set before init, so the heartbeat replies in this test carry a timeout of 30.
        backend.nextPingTimeout = 30;
        SdkInterface sdk = initialised();
        login(sdk);
        Thread.sleep(500); // the heartbeat starts on the reply's thread just after the game is told
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        Sdk.until(() -> backend.received("ff_online_report").size() == 1);
        Thread.sleep(500); // the reply sets the next ping's delay on the clock as it stands

        // Worked trace: the first report came at about 8 s; 29 more seconds bring no second report
        // and the 30th brings one, so the reply's 30 became the next delay in seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        // The real-time pause lets a report fired too early reach the backend before the count is
        // checked.
        Thread.sleep(200);
        assertEquals(1, backend.received("ff_online_report").size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Sdk.until(() -> backend.received("ff_online_report").size() == 2);
    }
}
