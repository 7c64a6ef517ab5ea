/*
 * Receives one request's outcome through exactly one call, made on the main thread.
 */
package com.jalrirel.http;

public interface ApiRequestListener {
    void onSuccess(Object data);

    /**
     * The server's nonzero code, or ApiAsyncTask.NETWORK_ERROR when no answer came.
     */
    void onError(int errorCode);
}
