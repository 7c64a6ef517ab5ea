/*
 * Polls the GXL server for orders through JmhyApi.queryOrder on a main-looper Handler. Each added
 * order gets its own Runnable, kept in polls. A reply is acted on only while that Runnable is
 * still the one mapped to its id, so re-adding an order or calling stopPolling silences older
 * replies. An order leaves polls when paid, after MAX_QUERIES replies, or on stopPolling.
 */
package com.gxlrhner.sdk.utils;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.jalrirel.common.GXLAPI;
import com.jalrirel.http.ApiRequestListener;
import com.jalrirel.sdk.JmhyApi;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the GXL server for the state of orders whose pay screen was closed, every INTERVAL_MS and
 * at most MAX_QUERIES times each. A paid order is reported to GXLAPI.pylistener with its id.
 */
public class UcOrderPollingManager {
    static final long INTERVAL_MS = 3000;
    static final int MAX_QUERIES = 10;

    /**
     * Bound to the main looper, where ApiAsyncTask also answers, so polls is touched on that one
     * thread only.
     */
    private final Handler handler;
    /** The orders still polled, each with its next query. */
    private final Map<String, Runnable> polls = new HashMap<>();

    public UcOrderPollingManager(Activity activity) {
        handler = new Handler(activity.getMainLooper());
    }

    public void addNewOrder(final String orderId) {
        Runnable poll = new Runnable() {
            int queries;

            @Override
            public void run() {
                queries++;
                // Captured because inside the listener below, this means the listener, not the
                // poll.
                final Runnable self = this;
                JmhyApi.get().queryOrder(orderId, new ApiRequestListener() {
                    @Override
                    public void onSuccess(Object data) {
                        if (polls.get(orderId) != self) {
                            return;
                        }
                        if (((JSONObject) data).optBoolean("paid")) {
                            // Removed before the listener is told, so a later stale reply cannot
                            // report the same order twice.
                            polls.remove(orderId);
                            Log.i("UcOrderPolling", "paid: " + orderId);
                            if (GXLAPI.pylistener != null) {
                                GXLAPI.pylistener.onSuccess(orderId);
                            }
                        } else {
                            next();
                        }
                    }

                    @Override
                    public void onError(int errorCode) {
                        if (polls.get(orderId) == self) {
                            next();
                        }
                    }
                });
            }

            // With MAX_QUERIES 10, the tenth unpaid or failed reply finds queries equal to 10 and
            // drops the order instead of posting again; each repeat waits INTERVAL_MS after the
            // previous reply.
            private void next() {
                if (queries < MAX_QUERIES) {
                    handler.postDelayed(this, INTERVAL_MS);
                } else {
                    polls.remove(orderId);
                }
            }
        };
        // put replaces any poll already mapped to this id; the old one then stops at its next
        // reply.
        polls.put(orderId, poll);
        handler.postDelayed(poll, INTERVAL_MS);
    }

    public void stopPolling() {
        for (Runnable poll : polls.values()) {
            handler.removeCallbacks(poll);
        }
        polls.clear();
    }
}
