/*
 * Holds one mutable global flag, which stays false unless game code sets it.
 */
package com.lanmera.sdk.core;

public class SdkConfig {
    /**
     * Selects the test server when ServerUrls loads.
     */
    public static boolean isTest = false;
}
