// Stand-in for the Garena SDK platform: keeps the settings it is given and runs a login on the
// current session. A login opens the session with a token derived from provider and app id (and
// the guest generation for guests); a missing app id or key closes it with ERROR_IN_PARAMS; a
// Facebook login starts an activity for result and waits for that result. Like the SDK, it answers
// later on the main thread, not inside the call.
package com.zalsabex.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.garena.pay.android.GGErrorCode;
import com.zalsabex.sdk.facebook.FBClient;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class GGPlatform {
    public static SDKConstants.GGEnvironment environment;
    public static boolean debugLog;
    public static String appId;
    public static String loginTitle;

    static GGLoginSession sLastSession;
    private static GGLoginSession.SessionCallback sWaitingCallback;
    private static int sGuestGeneration;

    public static String GGGetSDKVersion() {
        return "1.0-standin";
    }

    public static void initialize(Activity activity) {
    }

    public static void initialize(GGLoginSession session) {
        GGLoginSession.setCurrentSession(session);
    }

    public static void initializeForBind(GGLoginSession session) {
        initialize(session);
    }

    public static void GGSetEnvironment(SDKConstants.GGEnvironment env) {
        environment = env;
    }

    public static void GGEnableDebugLog() {
        debugLog = true;
    }

    public static void setAppId(String id) {
        appId = id;
    }

    public static void setGarenaLoginTitle(String title) {
        loginTitle = title;
    }

    /** Makes the last opened session current again; false when there is none. */
    public static boolean getLastLoginSession(Activity activity) {
        if (null == sLastSession) {
            return false;
        }
        GGLoginSession.setCurrentSession(sLastSession);
        return true;
    }

    public static void login(Activity activity, GGLoginSession.SessionCallback callback) {
        GGLoginSession s = GGLoginSession.getCurrentSession();
        if (s.mStatus != SessionStatus.TOKEN_AVAILABLE) {
            if (null == s.mAppId || s.mAppId.isEmpty() || null == s.mAppKey || s.mAppKey.isEmpty()) {
                s.mStatus = SessionStatus.CLOSED_WITH_ERROR;
                s.mErrorCode = GGErrorCode.ERROR_IN_PARAMS.getCode();
            } else if (s.mProvider == GGLoginSession.SessionProvider.FACEBOOK) {
                sWaitingCallback = callback;
                activity.startActivityForResult(new Intent("com.zalsabex.sdk.FACEBOOK_LOGIN"), s.mRequestCode);
                return;
            } else {
                open(s);
            }
        }
        deliver(s, callback);
    }

    public static void GGGetSessionForBind(Activity activity, GGLoginSession.SessionCallback callback) {
        login(activity, callback);
    }

    /** The result of the Facebook login activity: RESULT_OK opens the waiting session, anything else cancels it. */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        GGLoginSession s = GGLoginSession.getCurrentSession();
        if (null == sWaitingCallback || null == s || s.mRequestCode != requestCode) {
            return;
        }
        GGLoginSession.SessionCallback callback = sWaitingCallback;
        sWaitingCallback = null;
        if (resultCode == Activity.RESULT_OK) {
            open(s);
            FBClient.sAccessToken = hash("facebook:" + s.mAppId);
        } else {
            s.mStatus = SessionStatus.CLOSED;
            s.mErrorCode = GGErrorCode.USER_CANCELLED.getCode();
        }
        deliver(s, callback);
    }

    public static String GGGetFacebookAccessToken() {
        return FBClient.sAccessToken;
    }

    /** Drops the guest account: the next guest login gets a new one. */
    public static void GGResetGuest(Context ctx) {
        sGuestGeneration++;
    }

    private static void deliver(final GGLoginSession s, final GGLoginSession.SessionCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSessionProcessed(s, null);
            }
        });
    }

    private static void open(GGLoginSession s) {
        String account = s.mProvider + ":" + s.mAppId
                + (s.mProvider == GGLoginSession.SessionProvider.GUEST ? ":" + sGuestGeneration : "");
        s.mToken = new GGLoginSession.Token(hash("token:" + account), System.currentTimeMillis() / 1000 + 30 * 86400);
        s.mOpenId = hash("user:" + account);
        s.mStatus = SessionStatus.TOKEN_AVAILABLE;
        sLastSession = s;
    }

    private static String hash(String s) {
        return UUID.nameUUIDFromBytes(s.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }
}
