package com.jalrirel.config;

/**
 * Switches from the game's config, set when GouxlSDK initialises.
 */
public class AppConfig {
    /** "1" signs in through GouxlSDK; anything else through UC. */
    public static String switch_login;
    /** "1" shows the float window after a GouxlSDK sign-in. */
    public static String is_sdk_float_on;
}
