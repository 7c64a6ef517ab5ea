/*
 * The certification state from a query: the player's age and whether they have certified.
 */
package com.lanmera.xsdk;

public class QueryCertInfo {
    public int mAge;
    public boolean mHasCertified;
}
