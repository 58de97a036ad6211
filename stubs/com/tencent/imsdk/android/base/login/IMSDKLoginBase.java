// Stand-in for IMSDK's login base class and the IMSDK server it talks to: the server answers a
// request with code 1 and an openId / innerToken computed from the request parameters.
package com.tencent.imsdk.android.base.login;

import android.content.Context;

import com.tencent.imsdk.android.api.IMSDKResult;
import com.tencent.imsdk.android.api.IMSDKResultListener;
import com.tencent.imsdk.android.api.login.IMSDKLoginResult;
import com.tencent.imsdk.android.base.IMSDKDB4Login;
import com.tencent.imsdk.android.base.IMSDKListener;
import com.tencent.imsdk.android.tools.InnerStat;
import com.tencent.imsdk.android.tools.log.IMLogger;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

public abstract class IMSDKLoginBase {
    public enum LoginAction { LOGIN, BIND }

    protected Context mCurCtx;
    protected InnerStat.Builder mSTBuilder;
    /** The last request sent to the IMSDK server (path and parameters). */
    public String mLastRequestPath;
    public Map<String, String> mLastRequestParams;

    public IMSDKLoginBase(Context ctx) {
        mCurCtx = ctx;
    }

    public void login(String subChannel, final IMSDKResultListener<IMSDKLoginResult> listener) {
        login2Channel(LoginAction.LOGIN, subChannel, new IMSDKListener<Map<String, String>>() {
            @Override
            public void onNotify(Map<String, String> params) {
                connectIMSDK("user/login", params, listener);
            }

            @Override
            public void onResult(IMSDKResult result) {
                listener.onResult(result instanceof IMSDKLoginResult ? (IMSDKLoginResult) result
                        : new IMSDKLoginResult(result.imsdkRetCode, result.thirdRetCode, result.thirdRetMsg));
            }
        });
    }

    /** Hands the stored result of this channel to the listener. */
    public void quickLogin(IMSDKResultListener<IMSDKLoginResult> listener) {
        listener.onResult(IMSDKDB4Login.getLoginResult(mCurCtx, getSqlChannelKey()));
    }

    public abstract void login2Channel(LoginAction action, String subChannel,
                                       IMSDKListener<Map<String, String>> innerListener, Object... extras);

    public void addExtraBindParams(Map<String, String> params) {
    }

    public abstract void bind(IMSDKLoginResult srcLoginResult, String subChannel,
                              IMSDKResultListener<IMSDKLoginResult> listener, Object... extras);

    public IMSDKLoginResult modifyLoginResultAsChannel(IMSDKLoginResult result) {
        return result;
    }

    public void logout(IMSDKResultListener<IMSDKResult> listener) {
        IMSDKDB4Login.clearLoginResult(mCurCtx, getSqlChannelKey());
        listener.onResult(new IMSDKResult(1));
    }

    public abstract int getChannelId();

    public abstract boolean isChannelLogin();

    public void connectIMSDK(String path, Map<String, String> params, IMSDKResultListener<IMSDKLoginResult> listener) {
        connectIMSDK(true, path, params, listener);
    }

    /** The IMSDK server's part. The flag is IMSDK's own request option; this stand-in ignores it. */
    public void connectIMSDK(boolean flag, String path, Map<String, String> params,
                             IMSDKResultListener<IMSDKLoginResult> listener) {
        IMLogger.d("IMSDK server " + path + " " + params);
        mLastRequestPath = path;
        mLastRequestParams = params;
        IMSDKLoginResult result = new IMSDKLoginResult(1);
        result.openId = hash(params.toString());
        result.innerToken = hash(path + params + System.nanoTime());
        result.channelId = Integer.parseInt(params.get("iChannel"));
        result = modifyLoginResultAsChannel(result);
        IMSDKDB4Login.saveLoginResult(mCurCtx, getSqlChannelKey(), result);
        listener.onResult(result);
    }

    protected String getSqlChannelKey() {
        return "channel_" + getChannelId();
    }

    private static String hash(String s) {
        return UUID.nameUUIDFromBytes(s.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }
}
