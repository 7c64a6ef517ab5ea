/*
 * Immutable holder built once per sign-in; all three fields are set only by the constructor.
 */
package com.jalrirel.model;

/**
 * A sign-in's answer: its result ("success" when signed in), the user id and token.
 */
public class GXLLoginMessageinfo {
    private final String result;
    private final String uid;
    private final String token;

    public GXLLoginMessageinfo(String result, String uid, String token) {
        this.result = result;
        this.uid = uid;
        this.token = token;
    }

    public String getResult() {
        return result;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        // Leaves the token out, so printing the object does not show it.
        return "GXLLoginMessageinfo{result='" + result + "', uid='" + uid + "'}";
    }
}
