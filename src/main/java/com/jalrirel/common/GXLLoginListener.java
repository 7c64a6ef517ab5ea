/*
 * BusinessUtils passes a GXLLoginMessageinfo to onSuccess, and calls onCancel on any error.
 */
package com.jalrirel.common;

public interface GXLLoginListener {
    void onSuccess(Object obj);

    void onCancel();
}
