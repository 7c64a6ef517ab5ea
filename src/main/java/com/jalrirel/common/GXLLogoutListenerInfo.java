/*
 * Single no-argument callback, carrying no account details.
 */
package com.jalrirel.common;

/**
 * Told when the account is signed out for a switch, so the game can sign in again.
 */
public interface GXLLogoutListenerInfo {
    void onLogout();
}
