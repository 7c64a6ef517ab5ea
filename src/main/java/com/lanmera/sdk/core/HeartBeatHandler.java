/*
 * Runs on the heartbeat thread's looper and turns message 101 into a ServerRequest.ping.
 * HeartBeatResultCallback then stores the next interval on this handler and posts 101 again, which
 * forms the ping loop.
 */
package com.lanmera.sdk.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class HeartBeatHandler extends Handler {

    /**
     * Delay before the next ping. It starts at 60 s and is overwritten from each server reply.
     */
    long heartBeatIntervalMs = 60 * 1000;//60S
    final GpSdkAdapter adapter;

    HeartBeatHandler(GpSdkAdapter adapter,Looper looper) {
        super(looper);
        this.adapter = adapter;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 101) {
            Logger.log("XSDK2GPApi", "send heartbeat");
            ServerRequest.ping(AppContext.getContext(), new HeartBeatResultCallback(this));
        }
    }
}
