// Stand-in for IMSDK's Garena activity hooks: lifecycle calls are logged and the activity result
// goes on to the Garena SDK, which completes a login waiting for it.
package com.tencent.imsdk.android.common.garena;

import android.content.Intent;

import com.tencent.imsdk.android.tools.log.IMLogger;
import com.zalsabex.sdk.GGPlatform;

public class GarenaExtend {
    public static void onPause() {
        IMLogger.d("GarenaExtend onPause");
    }

    public static void onDestroy() {
        IMLogger.d("GarenaExtend onDestroy");
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        GGPlatform.onActivityResult(requestCode, resultCode, data);
    }
}
