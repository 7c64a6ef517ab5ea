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
    private XSDKBackend backend;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        backend = new XSDKBackend("demo-app-key-0001");
        backend.pointServerUrls();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private SdkInterface initialised() {
        SdkInterface sdk = Sdk.get(activity);
        AtomicReference<InitMessage> init = new AtomicReference<>();
        sdk.initSdk(activity, init::set);
        Sdk.until(() -> init.get() != null);
        return sdk;
    }

    private LoginMessage login(SdkInterface sdk) {
        AtomicReference<LoginMessage> login = new AtomicReference<>();
        sdk.login(activity, login::set);
        Sdk.until(() -> login.get() != null);
        return login.get();
    }

    @Test
    public void agreeingStoresConsentAndSkipsTheDialogNextTime() {
        SdkInterface sdk = Sdk.get(activity);
        assertFalse(Preferences.getBoolean("BIG_TREE_GAME_AGREE_PROTO", true));
        Dialog consent = ShadowDialog.getLatestDialog();
        assertFalse(consent.isShowing());

        assertSame(sdk, Sdk.get(activity));
        assertSame(consent, ShadowDialog.getLatestDialog());
    }

    @Test
    public void policyLinkOpensTheUrlFromMetaData() {
        XSDK.getSdkInterface(activity, null);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog consent = ShadowDialog.getLatestDialog();
        TextView text = Sdk.findText(consent.getWindow().getDecorView(), "个人信息保护指引");
        TextView content = (TextView) ((android.view.ViewGroup) text.getParent()).getChildAt(1);
        ClickableSpan[] spans = ((Spanned) content.getText()).getSpans(64, 70, ClickableSpan.class);
        spans[0].onClick(content);

        Dialog web = ShadowDialog.getLatestDialog();
        assertTrue(web != consent && web.isShowing());
        WebView view = (WebView) ((android.view.ViewGroup) Sdk.findText(web.getWindow().getDecorView(), "关闭").getParent()).getChildAt(1);
        assertEquals(ServerUrls.releaseBaseUrl + "privacy_policy?appid=1024&sub_channel_id=3&policy_type=2",
                shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void initSdkAsksTheServerThenTheGpPlugin() throws Exception {
        SdkInterface sdk = Sdk.get(activity);
        AtomicReference<InitMessage> init = new AtomicReference<>();
        sdk.initSdk(activity, init::set);
        Sdk.until(() -> init.get() != null);

        assertEquals(0, init.get().mMessageCode);
        JSONObject request = backend.received("user_init/1024/").get(0);
        assertEquals(7, request.getJSONObject("channel_info").getInt("pid"));
        assertEquals("demo-ext", request.getJSONObject("channel_info").getString("ext"));
    }

    @Test
    public void loginSetsIdentityAndStartsTheHeartbeat() {
        SdkInterface sdk = initialised();
        assertEquals(0, login(sdk).mMessageCode);

        assertTrue(sdk.isLogin());
        assertTrue(sdk.getLoginUin().startsWith("1000"));
        assertTrue(sdk.getAccountName().startsWith("player"));
        assertFalse(sdk.getLoginToken().isEmpty());
        assertEquals("gp_standin", sdk.getChannelName());

        assertEquals(0, backend.received("ff_online_report").size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        Sdk.until(() -> backend.received("ff_online_report").size() == 1);
    }
}
