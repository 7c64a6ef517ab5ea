/*
 * Stand-in for the ad SDK (an ad service, not rebuilt). init and start succeed; a reward video
 * loads, is cached, shows and calls its interaction listener (show, complete, reward, close).
 * An empty code id, or a load before start, fails with an error. Callbacks come later on the
 * main thread.
 */
package cn.sirius.nga;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.sirius.nga.ad.NGAdBase;
import cn.sirius.nga.config.NGAdConfig;

public class NGAdSdk {
    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    public static class AdManager {
        public NGAdBase createAdNative(Activity activity) {
            return new NGAdBase();
        }
    }

    static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static volatile NGAdConfig sConfig;
    private static volatile boolean sReady;

    /** A new init stops the SDK until it is started again. */
    public static void init(Context context, final NGAdConfig config, final Callback callback) {
        sReady = false;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                sConfig = config;
                callback.success();
            }
        });
    }

    public static void start(final Callback callback) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (sConfig == null) {
                    callback.fail(4001, "not initialised");
                    return;
                }
                sReady = true;
                callback.success();
            }
        });
    }

    public static boolean isSdkReady() {
        return sReady;
    }

    public static AdManager getAdManager() {
        return new AdManager();
    }

    /** Posts to the main thread, where every callback of the ad SDK runs. */
    public static void later(Runnable runnable) {
        MAIN.post(runnable);
    }
}
