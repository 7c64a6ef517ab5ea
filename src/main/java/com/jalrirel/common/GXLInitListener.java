/*
 * GameActivity starts GXL login only from Success; fail ends there.
 */
package com.jalrirel.common;

public interface GXLInitListener {
    void Success(String result);

    void fail(String result);
}
