/*
 * Runs each HttpUtil.post on a cached thread pool owned by one shared instance. send returns at
 * once, and the callback fires later on a pool thread, never on the caller's thread.
 */
package com.lanmera.sdk.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends requests off the calling thread and hands each reply, or null on failure, to its callback
 * on the worker thread.
 */
public class HttpManager {
    private static final HttpManager INSTANCE = new HttpManager();
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static HttpManager getInstance() {
        return INSTANCE;
    }

    public void send(final String url, final byte[] bytes, final ResponseCallback callback, final String key) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Views must not be touched from this thread, so a callback that updates UI has to
                // post to the main thread itself.
                callback.onResponse(HttpUtil.post(url, bytes, key));
            }
        });
    }
}
