// Stand-in for the TikTok OpenSDK's API: reads the share response that the TikTok app puts into the
// intent's extras and hands it to the handler.
package com.bytedance.sdk.open.tiktok.api;

import android.content.Intent;
import android.os.Bundle;

import com.bytedance.sdk.open.tiktok.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.tiktok.common.model.BaseResp;

public class TikTokOpenApi {
    /** Extras of a share response intent. */
    public static final String EXTRA_ERROR_CODE = "tiktok.share.error_code";
    public static final String EXTRA_ERROR_MSG = "tiktok.share.error_msg";

    /** A share response goes to onResp, any other intent to onErrorIntent. */
    public void handleIntent(Intent intent, IApiEventHandler handler) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras != null && extras.containsKey(EXTRA_ERROR_CODE)) {
            BaseResp resp = new BaseResp();
            resp.errorCode = extras.getInt(EXTRA_ERROR_CODE);
            resp.errorMsg = extras.getString(EXTRA_ERROR_MSG);
            handler.onResp(resp);
        } else {
            handler.onErrorIntent(intent);
        }
    }
}
