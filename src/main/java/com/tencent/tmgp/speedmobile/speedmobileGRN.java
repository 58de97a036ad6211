/*
 * Variant of speedmobile that passes pause, destroy and activity-result events to GarenaExtend
 * before the base handling, and replaces the storage permission request with a log line.
 */
package com.tencent.tmgp.speedmobile;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.imsdk.android.common.garena.GarenaExtend;

public class speedmobileGRN extends speedmobile{
    private static String TAG = "speedmobileGRN";
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }
    @Override
    public void onPause() {
        GarenaExtend.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        GarenaExtend.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        GarenaExtend.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void CheckAndGrantPermission() {
        Log.i(TAG, "Shell will do the check permissions");
    }
}
