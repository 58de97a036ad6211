/*
 * Connects the GGPlatform login SDK to the IMSDK login base. The constructor sets up the SDK
 * environment, app id and key, and a map from subchannel names to session providers. login2Channel
 * then builds a GGLoginSession for the chosen subchannel and starts a login or a bind. Each
 * attempt ends in IMSDKGarenaSessionCB, which either turns a session with a token into a parameter
 * map for onNotify or turns a closed session into a result for onResult. The callback also stores
 * the session in mCurLoginSession, and modifyLoginResultAsChannel later copies that latest
 * session's token, expiry and open id into a login result.
 */
package com.tencent.imsdk.android.login.garena;

import android.content.Context;

import com.zalsabex.sdk.AuthMode;
import com.zalsabex.sdk.GGLoginSession;
import com.zalsabex.sdk.GGPlatform;
import com.zalsabex.sdk.SDKConstants;
import com.zalsabex.sdk.SessionStatus;
import com.zalsabex.sdk.facebook.FBClient;
import com.garena.pay.android.GGErrorCode;
import com.tencent.imsdk.android.api.IMSDKResult;
import com.tencent.imsdk.android.api.IMSDKResultListener;
import com.tencent.imsdk.android.api.config.IMSDKConfig;
import com.tencent.imsdk.android.api.login.IMSDKLoginResult;
import com.tencent.imsdk.android.base.IMSDKDB4Login;
import com.tencent.imsdk.android.base.IMSDKListener;
import com.tencent.imsdk.android.base.login.IMSDKLoginBase;
import com.tencent.imsdk.android.tools.InnerStat;
import com.tencent.imsdk.android.tools.T;
import com.tencent.imsdk.android.tools.log.IMLogger;

import java.util.HashMap;
import java.util.Map;

public class GarenaLogin extends IMSDKLoginBase {

    /**
     * Serves as the fallback when IMSDK_GARENA_ENV is absent and as the value that selects the
     * TEST environment; any other value selects PRODUCTION.
     */
    private static final String DEFAULT_ENV = "test";
    /**
     * Keys are the subchannel strings callers pass to login2Channel, filled once in the
     * constructor; a subchannel outside the six keys gives a null provider to setSessionProvider.
     */
    private HashMap<String, GGLoginSession.SessionProvider> mGarenaProvider;

    private String mAppId;
    private String mAppKey;

    /**
     * Cleared at the start of each login2Channel and set by the session callback once a token is
     * available; modifyLoginResultAsChannel reads it.
     */
    private GGLoginSession mCurLoginSession = null;
    private String mCurSubChannel = null;

    /**
     * GGPlatform.initialize runs before the environment and app id are set. Every step shares one
     * try, so an exception partway through is logged and reported through mSTBuilder, and any
     * provider entries after the failing step stay unset.
     */
    public GarenaLogin(Context ctx) {
        super(ctx);
        mGarenaProvider = new HashMap<>();
        mCurCtx = ctx;

        try {
            mSTBuilder = new InnerStat.Builder(ctx, "2.11.1", GGPlatform.GGGetSDKVersion());

            if (null != T.mGlobalActivityUpToDate) {
                GGPlatform.initialize(T.mGlobalActivityUpToDate);
            } else {
                IMLogger.e("global activity is null, please call initialize() first");
            }
            String env = T.Meta.readFromApplication(mCurCtx, "IMSDK_GARENA_ENV", DEFAULT_ENV);
            IMLogger.d("env : " + env);
            // The check ignores case, so "TEST" or "Test" also selects the test environment and
            // turns on debug logging.
            if (DEFAULT_ENV.equalsIgnoreCase(env)) {
                GGPlatform.GGSetEnvironment(SDKConstants.GGEnvironment.TEST);
                GGPlatform.GGEnableDebugLog();
            } else {
                GGPlatform.GGSetEnvironment(SDKConstants.GGEnvironment.PRODUCTION);
            }

            mAppId = T.Meta.readFromApplication(mCurCtx, "IMSDK_GARENA_APP_ID", "");
            mAppKey = T.Meta.readFromApplication(mCurCtx, "IMSDK_GARENA_APP_KEY", "");
            String title = T.Meta.readFromApplication(mCurCtx, "IMSDK_GARENA_LOGIN_TITLE", "");
            // When either value is missing, neither the app id nor the title reaches GGPlatform,
            // but construction goes on and login2Channel still passes mAppId and mAppKey to the
            // builder as they are.
            if (T.ckIsEmpty(mAppId) || T.ckIsEmpty(mAppKey)) {
                IMLogger.e("IMSDK_GARENA_APP_ID and IMSDK_GARENA_APP_KEY in AndroidManifest.xml must not be null or empty");
            } else {
                GGPlatform.setAppId(mAppId);
                GGPlatform.setGarenaLoginTitle(title);
            }

            mGarenaProvider.put("GRN_Gas", GGLoginSession.SessionProvider.GARENA);
            mGarenaProvider.put("GRN_FB", GGLoginSession.SessionProvider.FACEBOOK);
            mGarenaProvider.put("GRN_GG", GGLoginSession.SessionProvider.GOOGLE);
            mGarenaProvider.put("GRN_VK", GGLoginSession.SessionProvider.VK);
            mGarenaProvider.put("GRN_LN", GGLoginSession.SessionProvider.LINE);
            mGarenaProvider.put("GRN_GU", GGLoginSession.SessionProvider.GUEST);
        } catch (Exception e) {
            IMLogger.e("unknown error while garena initialize " + e.getMessage());
            mSTBuilder.setMethod("GarenaLogin init")
                    .setResult("error " + e.getMessage()).create()
                    .reportEvent();
        }
    }

    /**
     * Runs the base quickLogin first and checks its cached result against the SDK's last session.
     * If a session exists, the SDK logs in again. When the returned token equals the cached
     * channelToken and the cached result succeeded (imsdkRetCode 1), the cached result is reused
     * with no server call. Without an SDK session, a successful cached result is still returned,
     * and a failed one becomes 9999/3 "not exist valid session".
     */
    @Override
    public void quickLogin(final IMSDKResultListener<IMSDKLoginResult> listener) {
        super.quickLogin(new IMSDKResultListener<IMSDKLoginResult>() {
            @Override
            public void onResult(final IMSDKLoginResult result) {
                if (null != T.mGlobalActivityUpToDate && GGPlatform.getLastLoginSession(T.mGlobalActivityUpToDate)) {
                    // subChannel is null here, so in the callback only the session's own provider
                    // can trigger the Facebook extras.
                    GGPlatform.login(T.mGlobalActivityUpToDate, new IMSDKGarenaSessionCB(LoginAction.LOGIN, null,
                            new IMSDKListener<Map<String, String>>() {
                                @Override
                                public void onNotify(Map<String, String> retrys) {
                                    if (retrys.containsKey("token")) {
                                        String token = retrys.get("token");
                                        if (result.imsdkRetCode == 1 && result.channelToken.equals(token)) {
                                            listener.onResult(result);
                                            return;
                                        }
                                    }
                                    // Example: cached token "abc" but the SDK returns "xyz", so
                                    // the fresh parameters go to the server's user/login.
                                    connectIMSDK(false, "user/login", retrys, listener);
                                }

                                @Override
                                public void onResult(IMSDKResult imsdkResult) {
                                    listener.onResult(new IMSDKLoginResult(imsdkResult.imsdkRetCode, imsdkResult.thirdRetCode, imsdkResult.thirdRetMsg));
                                }
                            }));
                } else {
                    listener.onResult(result.imsdkRetCode != 1 ? new IMSDKLoginResult(9999, 3, "not exist valid session") : result);
                }
            }
        });
    }

    /**
     * An empty subChannel returns 11/11 before any state changes. Clearing mCurLoginSession first
     * keeps a session from an earlier attempt out of modifyLoginResultAsChannel. mCurSubChannel is
     * set only after a flow has started, and any exception becomes a 9999 result carrying its
     * message.
     */
    @Override
    public void login2Channel(LoginAction action, String subChannel, final IMSDKListener<Map<String, String>> innerListener,
                              Object... extras) {
        if (T.ckIsEmpty(subChannel)) {
            innerListener.onResult(new IMSDKResult(11, 11, "subChannel should not be null or empty"));
            return;
        }
        try {

            mCurLoginSession = null;
            mCurSubChannel = null;
            if (null != T.mGlobalActivityUpToDate) {
                final GGLoginSession.Builder builder = new GGLoginSession.Builder(T.mGlobalActivityUpToDate)
                        .setApplicationId(mAppId)
                        .setApplicationKey(mAppKey)
                        .setAuthMode(AuthMode.LEGACY_ENABLED)
                        .setSessionProvider(mGarenaProvider.get(subChannel));
                // The Facebook session is cleared before every Facebook login or bind so the SDK
                // starts fresh; the bind branch replaces this request code with its own.
                if ("GRN_FB".equals(subChannel)) {
                    FBClient.clearSession(mCurCtx);
                    builder.setRequestCode(0xdba3);
                }
                // An action other than LOGIN or BIND starts nothing and calls no listener, yet
                // mCurSubChannel is still recorded.
                if (LoginAction.LOGIN.equals(action)) {
                    GGPlatform.initialize(builder.build());
                    GGPlatform.login(T.mGlobalActivityUpToDate, new IMSDKGarenaSessionCB(action, subChannel, new IMSDKListener<Map<String, String>>() {
                        @Override
                        public void onNotify(Map<String, String> retrys) {
                            innerListener.onNotify(retrys);
                        }

                        @Override
                        public void onResult(IMSDKResult result) {
                            // 只有当设置了相应的变量之后才允许重置重试
                            if (IMSDKConfig.getOrMetaData("IMSDK_GARENA_AUTO_RESET_GUEST",
                                    "IMSDK_GARENA_AUTO_RESET_GUEST", false)
                                    && result.thirdRetCode == GGErrorCode.ERROR_GUEST_LOGIN.getCode()) {
                                IMLogger.w("Garena reset guest error " + result.thirdRetCode + ", retry !");
                                // The retry resets the guest account, rebuilds the session from
                                // the same builder and passes innerListener straight through, so a
                                // second guest error is reported and not retried again.
                                GGPlatform.GGResetGuest(mCurCtx);
                                GGPlatform.initialize(builder.build());
                                GGPlatform.login(T.mGlobalActivityUpToDate, new IMSDKGarenaSessionCB(action, subChannel, innerListener));
                            } else {
                                innerListener.onResult(result);
                            }
                        }
                    }));
                } else if (LoginAction.BIND.equals(action)) {
                    // Bind uses initializeForBind and GGGetSessionForBind in place of initialize
                    // and login; the guest subchannel GRN_GU is refused with code 11 and
                    // ERROR_IN_PARAMS.
                    builder.setRequestCode(0xdbec);
                    if (!"GRN_GU".equals(subChannel) && !T.ckIsEmpty(subChannel)) {
                        GGPlatform.initializeForBind(builder.build());
                        GGPlatform.GGGetSessionForBind(T.mGlobalActivityUpToDate, new IMSDKGarenaSessionCB(action, subChannel,
                                innerListener));
                    } else {
                        innerListener.onResult(new IMSDKLoginResult(11, GGErrorCode.ERROR_IN_PARAMS.getCode(),
                                "guest can not be bind"));
                    }
                }
                mCurSubChannel = subChannel;
            } else {
                innerListener.onResult(new IMSDKResult(17));
            }
        } catch (Exception e) {
            innerListener.onResult(new IMSDKResult(9999, 0, e.getMessage()));
        }
    }

    /**
     * Adds the channel user id and token of the login result stored under getSqlChannelKey, as
     * gu_openid and gu_token, to the bind request built by the base class.
     */
    @Override
    public void addExtraBindParams(Map<String, String> retrys) {
        super.addExtraBindParams(retrys);
        IMSDKLoginResult loginResult = IMSDKDB4Login.getLoginResult(mCurCtx, getSqlChannelKey());
        retrys.put("gu_openid", loginResult.channelUserId);
        retrys.put("gu_token", loginResult.channelToken);
    }

    /**
     * Flow: login2Channel(BIND) leads the callback to emit sns_token, sns_openid and iChannel.
     * onNotify adds the source login fields and stored extras and sends them to bind/bind_garena.
     * On success the SDK guest is reset; on a failed Facebook bind the Facebook session is
     * cleared.
     */
    @Override
    public void bind(final IMSDKLoginResult srcLoginResult, final String subChannel, final IMSDKResultListener<IMSDKLoginResult> listener,
                     Object... extras) {
        final IMSDKResultListener<IMSDKLoginResult> bindListener = new IMSDKResultListener<IMSDKLoginResult>() {
            @Override
            public void onResult(IMSDKLoginResult imsdkLoginResult) {
                if (imsdkLoginResult.imsdkRetCode == 1) {
                    GGPlatform.GGResetGuest(mCurCtx);
                } else {
                    if ("GRN_FB".equals(subChannel)) {
                        FBClient.clearSession(mCurCtx);
                    }
                }
                listener.onResult(imsdkLoginResult);
            }
        };

        login2Channel(LoginAction.BIND, subChannel, new IMSDKListener<Map<String, String>>() {
                    @Override
                    public void onNotify(Map<String, String> retrys) {
                        fillParamsWithResult(srcLoginResult, retrys);
                        addExtraBindParams(retrys);
                        connectIMSDK("bind/bind_garena", retrys, bindListener);
                    }

                    @Override
                    public void onResult(IMSDKResult imsdkResult) {
                        // The guest refusal in login2Channel already builds an IMSDKLoginResult,
                        // so it passes unchanged; other results are rebuilt from their three
                        // codes.
                        if (imsdkResult instanceof IMSDKLoginResult) {
                            bindListener.onResult((IMSDKLoginResult) imsdkResult);
                        } else {
                            bindListener.onResult(new IMSDKLoginResult(imsdkResult.imsdkRetCode, imsdkResult.thirdRetCode, imsdkResult.thirdRetMsg));
                        }
                    }
                },
                extras);
    }

    /**
     * Leaves the result unchanged when no session was stored. Otherwise the token fields come from
     * the session, and the subchannel name (for example "GRN_VK") replaces channel. A session
     * whose provider value matches Facebook's overrides this with channelId 1 and "Facebook",
     * whatever subchannel was recorded.
     */
    @Override
    public IMSDKLoginResult modifyLoginResultAsChannel(IMSDKLoginResult result) {
        if (null != mCurLoginSession) {
            result.channelToken = mCurLoginSession.getTokenValue().getAuthToken();
            result.channelTokenExpire = mCurLoginSession.getTokenValue().getExpiryTimestamp();
            result.channelUserId = mCurLoginSession.getOpenId();
            if (!T.ckIsEmpty(mCurSubChannel)) {
                result.channel = mCurSubChannel;
            }
            if (mCurLoginSession.getSessionProvider().getValue() == mGarenaProvider.get("GRN_FB").getValue()) {
                result.channelId = 1;
                result.channel = "Facebook";
            }
        }
        return result;
    }

    @Override
    public void logout(final IMSDKResultListener<IMSDKResult> listener) {
        // The base logout runs first, then the SDK session is cleared; mCurLoginSession is not
        // reset here.
        super.logout(listener);
        GGLoginSession.clearSession();
    }

    @Override
    public int getChannelId() {
        return 13;
    }

    @Override
    public boolean isChannelLogin() {
        return true;
    }

    /**
     * Copies fields only from a successful source result (imsdkRetCode 1); otherwise the map is
     * left as is and the bind request goes out without these keys.
     */
    private void fillParamsWithResult(IMSDKLoginResult result, Map<String, String> retrys) {
        if (null != result && result.imsdkRetCode == 1) {
            retrys.put("sInnerToken", result.innerToken);
            retrys.put("iOpenid", result.openId);
            retrys.put("iChannel", String.valueOf(result.channelId));
        }
    }

    /**
     * One instance per attempt; its action and subchannel decide which keys go into the map sent
     * to onNotify.
     */
    private class IMSDKGarenaSessionCB implements GGLoginSession.SessionCallback {

        private IMSDKListener<Map<String, String>> mInnerListener;
        private LoginAction mAction;
        private String mSubChannel;

        private IMSDKGarenaSessionCB(LoginAction action, String subChannel, IMSDKListener<Map<String, String>> listener) {
            mAction = action;
            mSubChannel = subChannel;
            mInnerListener = listener;
        }

        @Override
        public void onSessionProcessed(final GGLoginSession session, final Exception e) {
            // OPENING is an intermediate state and is only logged, as is every call with no
            // listener; statuses not named below fall through with no effect.
            if (null == mInnerListener || session.getSessionStatus() == SessionStatus.OPENING) {
                IMLogger.d("opening new session and listener is " + (null == mInnerListener ? "null" : "not null"));
            } else if (null != e) {
                IMLogger.e(e.getMessage());
                // An exception takes precedence over the session status and is reported as 3/3
                // with its message.
                mInnerListener.onResult(new IMSDKResult(3, 3, e.getMessage()));
            } else if (session.getSessionStatus() == SessionStatus.TOKEN_AVAILABLE) {
                // Stored before onNotify so that modifyLoginResultAsChannel, reached later through
                // the server login chain, sees this session.
                mCurLoginSession = session;
                Map<String, String> bundle = T.getSortableMap();
                if (LoginAction.LOGIN.equals(mAction)) {
                    bundle.put("token", session.getTokenValue().getAuthToken());
                    // Checking the provider as well as the subchannel covers quickLogin, which
                    // passes a null subchannel.
                    if ("GRN_FB".equals(mSubChannel) ||
                            session.getSessionProvider().equals(GGLoginSession.SessionProvider.FACEBOOK)) {
                        bundle.put("Access_Token", GGPlatform.GGGetFacebookAccessToken());
                        bundle.put("iWithChannel", String.valueOf(1));
                    }
                } else if (LoginAction.BIND.equals(mAction)) {
                    bundle.put("sns_token", session.getTokenValue().getAuthToken());
                    bundle.put("sns_openid", session.getOpenId());
                }
                // Both actions carry this class's channel id so the server can tell which channel
                // issued the token.
                bundle.put("iChannel", String.valueOf(getChannelId()));
                mInnerListener.onNotify(bundle);
            } else if (session.getSessionStatus() == SessionStatus.CLOSED_WITH_ERROR ||
                    session.getSessionStatus() == SessionStatus.CLOSED ||
                    session.getSessionStatus() == SessionStatus.INSPECTION_WITH_ERROR) {
                int error = session.getErrorCode();
                IMSDKLoginResult result;
                // A user cancel maps to 2/2 with no message; any other code becomes 9999 with the
                // SDK's code and its error string.
                if (error == GGErrorCode.USER_CANCELLED.getCode()) {
                    result = new IMSDKLoginResult(2,
                            2);
                } else {
                    result = new IMSDKLoginResult(9999, error,
                            GGErrorCode.getErrorStringFromCode(error));
                }
                // Clear the closed session state before reporting the result
                FBClient.clearSession(mCurCtx);
                GGLoginSession.setCurrentSession(null);
                mInnerListener.onResult(result);
            }
        }
    }
}
