/*
 * Gets one request's reply bytes; null means the request failed.
 */
package com.lanmera.sdk.core;

public interface ResponseCallback {
    void onResponse(byte[] responseBytes);
}
