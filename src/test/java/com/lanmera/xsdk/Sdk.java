/*
 * Helpers for driving the SDK from a test thread while Robolectric keeps the main looper paused.
 * until polls a condition, pumping the main looper between checks, and get uses it after clicking
 * the consent button that findText locates by its exact text. Tests call until after every
 * asynchronous SDK call, because answers come either as main-looper tasks or from other threads in
 * real time.
 */
package com.lanmera.xsdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowDialog;

/** Test helpers: wait for answers, find dialog text, get the SDK as the game does. */
public final class Sdk {
    private Sdk() {
    }

    /** Runs the main looper until the condition holds; other threads answer in real time. */
    public static void until(BooleanSupplier done) {
        // The deadline is 10 s of wall-clock time; the looper's fake clock is never advanced here,
        // so a condition that needs delayed main-looper tasks will time out.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // idle runs only the tasks already due; delayed posts such as the heartbeat need
            // idleFor, as XSDKTest does.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The short sleep gives other threads time to post or record their results before
                // the next check.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static TextView findText(View view, String text) {
        // Depth-first and pre-order, so the first match in child order wins; the text must match
        // exactly, and null comes back when nothing matches.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** XSDK.getSdkInterface, tapping 同意 when the consent dialog shows. */
    static SdkInterface get(Activity activity) {
        AtomicReference<SdkInterface> ref = new AtomicReference<>();
        // The latest dialog is remembered first so that a consent dialog left from an earlier call
        // is not clicked again; only a new dialog that is showing counts.
        Dialog before = ShadowDialog.getLatestDialog();
        XSDK.getSdkInterface(activity, ref::set);
        // getSdkInterface shows its dialog through the main looper, so the looper is idled before
        // looking for it.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog != before && dialog.isShowing()) {
            findText(dialog.getWindow().getDecorView(), "同意").performClick();
        }
        // The interface may be handed over only after consent is handled, so the method waits for
        // it rather than reading ref at once.
        until(() -> ref.get() != null);
        return ref.get();
    }
}
