// Stand-in for IMSDK's login store: the last login result per channel, kept as JSON in
// SharedPreferences.
package com.tencent.imsdk.android.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.imsdk.android.api.login.IMSDKLoginResult;

import org.json.JSONException;
import org.json.JSONObject;

public class IMSDKDB4Login {
    private static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences("imsdk_login", Context.MODE_PRIVATE);
    }

    /** The stored result, or a result with code 0 and no fields when none is stored. */
    public static IMSDKLoginResult getLoginResult(Context ctx, String channelKey) {
        String json = prefs(ctx).getString(channelKey, null);
        if (null == json) {
            return new IMSDKLoginResult(0);
        }
        try {
            JSONObject o = new JSONObject(json);
            IMSDKLoginResult r = new IMSDKLoginResult(o.getInt("imsdkRetCode"), o.getInt("thirdRetCode"),
                    o.optString("thirdRetMsg", null));
            r.openId = o.optString("openId", null);
            r.innerToken = o.optString("innerToken", null);
            r.channel = o.optString("channel", null);
            r.channelId = o.getInt("channelId");
            r.channelUserId = o.optString("channelUserId", null);
            r.channelToken = o.optString("channelToken", null);
            r.channelTokenExpire = o.getLong("channelTokenExpire");
            return r;
        } catch (JSONException e) {
            return new IMSDKLoginResult(0);
        }
    }

    public static void saveLoginResult(Context ctx, String channelKey, IMSDKLoginResult r) {
        try {
            JSONObject o = new JSONObject().put("imsdkRetCode", r.imsdkRetCode).put("thirdRetCode", r.thirdRetCode)
                    .put("thirdRetMsg", r.thirdRetMsg).put("openId", r.openId).put("innerToken", r.innerToken)
                    .put("channel", r.channel).put("channelId", r.channelId).put("channelUserId", r.channelUserId)
                    .put("channelToken", r.channelToken).put("channelTokenExpire", r.channelTokenExpire);
            prefs(ctx).edit().putString(channelKey, o.toString()).apply();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void clearLoginResult(Context ctx, String channelKey) {
        prefs(ctx).edit().remove(channelKey).apply();
    }
}
