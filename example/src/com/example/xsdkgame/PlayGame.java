/*
 * Drives GameActivity to the end of both SDK chains in one JUnit test under Robolectric. It builds
 * the two backends from the app's meta-data and launches the manifest's launcher activity. Then it
 * loops, draining the main looper, tapping the consent button once when a dialog shows and
 * sleeping, until isDone holds or 30 seconds pass. The activity is torn down and the backends
 * stopped before the result is asserted.
 */
package com.example.xsdkgame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrirel.server.GXLBackend;
import com.lanmera.server.XSDKBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Plays the example game under Robolectric, its host here: starts the stand-in servers on
 * 127.0.0.1, points the SDK at them, launches the manifest's launcher activity, taps 同意 in the
 * consent dialog and runs the loopers until the game has gone through both SDKs.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayGame {

    @Test
    public void play() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // metaData is null when the application declares none, and then this line throws.
        String appKey = app.getPackageManager().getApplicationInfo(app.getPackageName(),
                PackageManager.GET_META_DATA).metaData.getString("xsdk_app_key");
        // The backends are set up before launch because onCreate starts both SDKs' first calls at
        // once.
        XSDKBackend xsdkServer = new XSDKBackend(appKey);
        xsdkServer.pointServerUrls();
        GXLBackend gxlServer = new GXLBackend();
        gxlServer.pointJmhyApi();

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so the SDK calls have
        // already begun when it returns.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch).setup();
        GameActivity game = (GameActivity) controller.get();

        long end = System.currentTimeMillis() + 30000;
        boolean agreed = false;
        while (!game.isDone() && System.currentTimeMillis() < end) {
            // Runs the main-thread tasks queued so far, where ApiAsyncTask posts server answers;
            // background requests get time to finish during the sleep below.
            shadowOf(Looper.getMainLooper()).idle();
            Dialog consent = ShadowDialog.getLatestDialog();
            // agreed limits it to one tap, even if the same dialog stays the latest on later
            // turns.
            if (!agreed && consent != null && consent.isShowing()) {
                System.out.println("[user] taps 同意 in the consent dialog");
                // find returns null when no view has exactly this text, and performClick then
                // throws NullPointerException.
                find(consent.getWindow().getDecorView(), "同意").performClick();
                agreed = true;
            }
            Thread.sleep(10);
        }
        controller.pause().stop().destroy();
        System.out.println(game.isDone() ? "[example] the game went through both SDKs" : "[example] timed out");
        // Stopped before the assertion, so a timeout still shuts both backends down.
        xsdkServer.stop();
        gxlServer.stop();
        if (!game.isDone()) {
            throw new AssertionError("the game did not finish");
        }
    }

    /**
     * Depth-first in child order, returning the first TextView, buttons included, whose text
     * equals the string; contentEquals accepts any CharSequence, styled text too.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
