/*
 * Checks that calls made to GPApiImpl while its plugin is still loading open a loading
 * PluginActivity and wait behind it, then run once the load completes. The test blocks the load by
 * holding the AppHolder class lock, makes its calls, checks that login is still unanswered, then
 * releases the lock and waits for the answer. Afterwards it checks that the loaded plugin's
 * version replaces the default one and that the collect-info switches reach Preferences.
 */
package com.veltevio.sdkf.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lanmera.xsdk.Sdk;
import com.veltevio.sdk.access.GPSDKPlayerInfo;
import com.veltevio.sdk.access.GPUserResult;
import com.veltevio.sdk.access.IGPApi;
import com.veltevio.sdk.view.PluginActivity;
import com.veltevio.sdkf.plugin.AppHolder;
import com.veltevio.sdkf.util.AppContextHolder;
import com.veltevio.sdkf.util.Preferences;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs in a JVM of its own (surefire's reuseForks=false), so the plugin is loaded here first.
 */
@RunWith(RobolectricTestRunner.class)
public class GPApiImplTest {

    @Test
    public void callsBeforeThePluginLoadsWaitBehindTheLoadingScreenThenRunThroughIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        AtomicReference<GPUserResult> login = new AtomicReference<>();
        AtomicInteger upload = new AtomicInteger(-1);
        IGPApi api;
        // The plugin load waits for AppHolder.getInstance() while this thread holds its lock.
        synchronized (AppHolder.class) {
            api = GPApiImpl.getInstance();
            // Until the load finishes, getVersion gives the default version; after it, the
            // plugin's own version, as checked below.
            assertEquals(PluginInfo.getDefaultVersion(), api.getVersion());
            // The upload is answered with 1 by the time the lock is released, while login is still
            // waiting.
            api.uploadPlayerInfo(new GPSDKPlayerInfo(), result -> upload.set(result.mResultCode));
            api.login(app, login::set);
            // The waiting login starts PluginActivity with the loading-screen extra set.
            Intent loading = shadowOf(app).getNextStartedActivity();
            assertEquals(PluginActivity.class.getName(), loading.getComponent().getClassName());
            assertTrue(loading.getBooleanExtra("GP_SDK_LOADINGACTIVITY", false));
            // The real-time pause and the idle show that login stays unanswered while the load is
            // blocked, not just that it has not been delivered yet.
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(login.get());
        }
        assertEquals(1, upload.get());

        Sdk.until(() -> login.get() != null);
        assertEquals(0, login.get().mErrCode);
        assertEquals("1.0.0-standin", api.getVersion());

        // Switch 2 turns the Android id preference off, while switch 9 leaves the device-info
        // preference either unset or true.
        api.enableCollectInfo(2, false);
        api.enableCollectInfo(9, false);
        assertFalse(Preferences.getBoolean("SP_KEY_ANDROID_ID_SWITCH", true));
        assertTrue(Preferences.getBoolean("SP_KEY_DEVICE_INFO_SWITCH", true));
    }
}
