/*
 * Reschedules the heartbeat after each ping. A reply sets the interval from
 * ping_res.next_ping_timeout, in seconds, and posts message 101 after that delay; a failed request
 * retries after 60 s.
 */
package com.lanmera.sdk.core;

import org.json.JSONObject;

class HeartBeatResultCallback implements ResultCallback {

    final HeartBeatHandler handler;

    HeartBeatResultCallback(HeartBeatHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onResult(int code, JSONObject resObj) {
        Logger.log("XSDK2GPApi", "heartbeat res: " + resObj);
        JSONObject jsonData = resObj == null ? null : resObj.optJSONObject("ping_res");
        if (jsonData != null) {
            // For example, 30 gives 30 000 ms, while zero, negative or absent gives 60 000 ms. A
            // reply without ping_res keeps the previous interval.
            int hbInterval = jsonData.optInt("next_ping_timeout");
            if (hbInterval > 0)
                handler.heartBeatIntervalMs = hbInterval * 1000L;
            else
                handler.heartBeatIntervalMs = 60 * 1000;//60S
        }
        // Removing any queued 101 first keeps a single pending ping.
        handler.removeMessages(101);
        handler.sendEmptyMessageDelayed(101, handler.heartBeatIntervalMs);
    }

    @Override
    public void onFailure() {
        Logger.log("XSDK2GPApi", "heartbeat req failed: ");
        handler.sendEmptyMessageDelayed(101, 60 * 1000);//if failed send next after 60S
    }
}
