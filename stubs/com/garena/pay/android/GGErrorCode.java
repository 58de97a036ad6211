// Stand-in for the Garena SDK's error codes: the codes the login channel checks, with their messages.
package com.garena.pay.android;

public enum GGErrorCode {
    USER_CANCELLED(2001, "user cancelled"),
    ERROR_IN_PARAMS(2002, "error in parameters"),
    ERROR_GUEST_LOGIN(2003, "guest login failed");

    private final int mCode;
    private final String mMessage;

    GGErrorCode(int code, String message) {
        mCode = code;
        mMessage = message;
    }

    public int getCode() {
        return mCode;
    }

    public static String getErrorStringFromCode(int code) {
        for (GGErrorCode c : values()) {
            if (c.mCode == code) {
                return c.mMessage;
            }
        }
        return "unknown error " + code;
    }
}
