/*
 * Static fields shared process-wide; the numeric ones stay 0 until set.
 */
package com.lanmera.sdk.core;

/**
 * The game's parameters: the manifest's, and those the server's init reply sets.
 */
public class GameParams {
    public static int appId;
    public static String secretKey = "";
    public static int pid;
    public static int paid;
    public static int channelAppId;
    public static String channelAppKey = "";
    /** Names the key of the stored device config. */
    public static String deviceKeyName = "xsdk_device_key";
}
