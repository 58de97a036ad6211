/*
 * Variant of speedmobile that logs after the base onCreate and overrides CheckAndGrantPermission,
 * so the base storage permission request is never made.
 */
package com.tencent.tmgp.speedmobile;

import android.os.Bundle;
import android.util.Log;

public class speedmobileVNG extends speedmobile {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.i("speedmobileVNG", "onCreate");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void CheckAndGrantPermission() {
        Log.i("speedmobileVNG", "VNG SDK will do the check permissions");
    }

}
