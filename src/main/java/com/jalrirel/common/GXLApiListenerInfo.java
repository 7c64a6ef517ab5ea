/*
 * One-method callback that createOrder hands to GXLAPI.payWithThirdPlatform.
 */
package com.jalrirel.common;

public interface GXLApiListenerInfo {
    void onSuccess(Object obj);
}
