/*
 * Receives the result the TikTok SDK sends back after a share, passes it to the plugin registered
 * as "tiktok.share", and then closes itself.
 */
package com.zalsabex.sdk.plugin.impl.tiktok;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zalsabex.sdk.plugin.GGPluginManager;
import com.bytedance.sdk.open.tiktok.TikTokOpenApiFactory;
import com.bytedance.sdk.open.tiktok.api.TikTokOpenApi;
import com.bytedance.sdk.open.tiktok.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.tiktok.common.model.BaseReq;
import com.bytedance.sdk.open.tiktok.common.model.BaseResp;

public class TiktokShareResponseActivity extends Activity implements IApiEventHandler {

    private TikTokOpenApi tikTokOpenApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tikTokOpenApi = TikTokOpenApiFactory.create(this);
        // The SDK reads the launching intent and calls back either onResp or onErrorIntent on this
        // activity.
        tikTokOpenApi.handleIntent(getIntent(), this);
    }

    /**
     * Incoming requests are ignored here.
     */
    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        getPlugin().handleSDKResponse(baseResp);
        // Finishing right after forwarding keeps this activity from lingering on screen.
        finish();
    }

    private TiktokVideoSharePlugin getPlugin(){
        // The cast requires the plugin registered under this key to be a TiktokVideoSharePlugin,
        // or it throws ClassCastException.
        return (TiktokVideoSharePlugin)GGPluginManager.getInstance().getPlugin("tiktok.share");
    }

    @Override
    public void onErrorIntent(Intent intent) {
        getPlugin().handleSDKError(intent);
        finish();
    }
}
