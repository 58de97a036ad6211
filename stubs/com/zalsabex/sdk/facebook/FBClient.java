// Stand-in for the Garena SDK's Facebook client: keeps the Facebook access token of the open
// Facebook session until the session is cleared.
package com.zalsabex.sdk.facebook;

import android.content.Context;

public class FBClient {
    public static String sAccessToken;

    public static void clearSession(Context ctx) {
        sAccessToken = null;
    }
}
