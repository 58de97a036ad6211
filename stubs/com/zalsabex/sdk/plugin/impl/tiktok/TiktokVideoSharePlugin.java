// Stand-in for the Garena SDK's TikTok video share plugin: logs the share result it is handed.
package com.zalsabex.sdk.plugin.impl.tiktok;

import android.content.Intent;
import android.util.Log;

import com.bytedance.sdk.open.tiktok.common.model.BaseResp;

public class TiktokVideoSharePlugin {
    private static final String TAG = "TiktokVideoSharePlugin";

    public void handleSDKResponse(BaseResp resp) {
        if (resp.errorCode == 0) {
            Log.i(TAG, "share success");
        } else {
            Log.e(TAG, "share failed " + resp.errorCode + ": " + resp.errorMsg);
        }
    }

    public void handleSDKError(Intent intent) {
        Log.e(TAG, "share error, not a TikTok response: " + intent);
    }
}
