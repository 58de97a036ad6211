// Stand-in for the Garena SDK's login session: built with app id, key, provider and request code;
// it opens with a token or closes with an error code (see GGPlatform).
package com.zalsabex.sdk;

import android.app.Activity;

public class GGLoginSession {
    public enum SessionProvider {
        GARENA(1), FACEBOOK(2), GOOGLE(3), VK(4), LINE(5), GUEST(6);

        private final int mValue;

        SessionProvider(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }

    public interface SessionCallback {
        void onSessionProcessed(GGLoginSession session, Exception e);
    }

    public static class Token {
        private final String mAuthToken;
        private final long mExpiryTimestamp;

        Token(String authToken, long expiryTimestamp) {
            mAuthToken = authToken;
            mExpiryTimestamp = expiryTimestamp;
        }

        public String getAuthToken() {
            return mAuthToken;
        }

        public long getExpiryTimestamp() {
            return mExpiryTimestamp;
        }
    }

    public static class Builder {
        private String mAppId;
        private String mAppKey;
        private SessionProvider mProvider;
        private int mRequestCode;

        public Builder(Activity activity) {
        }

        public Builder setApplicationId(String appId) {
            mAppId = appId;
            return this;
        }

        public Builder setApplicationKey(String appKey) {
            mAppKey = appKey;
            return this;
        }

        public Builder setAuthMode(AuthMode mode) {
            return this;
        }

        public Builder setSessionProvider(SessionProvider provider) {
            mProvider = provider;
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            mRequestCode = requestCode;
            return this;
        }

        public GGLoginSession build() {
            return new GGLoginSession(mAppId, mAppKey, mProvider, mRequestCode);
        }
    }

    private static GGLoginSession sCurrentSession;

    final String mAppId;
    final String mAppKey;
    final SessionProvider mProvider;
    final int mRequestCode;
    SessionStatus mStatus = SessionStatus.OPENING;
    Token mToken;
    String mOpenId;
    int mErrorCode;

    private GGLoginSession(String appId, String appKey, SessionProvider provider, int requestCode) {
        mAppId = appId;
        mAppKey = appKey;
        mProvider = provider;
        mRequestCode = requestCode;
    }

    public SessionStatus getSessionStatus() {
        return mStatus;
    }

    public Token getTokenValue() {
        return mToken;
    }

    public String getOpenId() {
        return mOpenId;
    }

    public SessionProvider getSessionProvider() {
        return mProvider;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    static GGLoginSession getCurrentSession() {
        return sCurrentSession;
    }

    public static void setCurrentSession(GGLoginSession session) {
        sCurrentSession = session;
    }

    /** Drops the current session and the remembered last session. */
    public static void clearSession() {
        sCurrentSession = null;
        GGPlatform.sLastSession = null;
    }
}
