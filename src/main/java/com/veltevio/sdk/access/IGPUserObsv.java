/*
 * Receives the GPUserResult from login and reLogin calls.
 */
package com.veltevio.sdk.access;

public interface IGPUserObsv {
    void onFinish(GPUserResult gpUserResult);
}
