/*
 * One-method callback that takes the exit's result as text.
 */
package com.jalrirel.common;

public interface GXLExitListener {
    void ExitSuccess(String result);
}
