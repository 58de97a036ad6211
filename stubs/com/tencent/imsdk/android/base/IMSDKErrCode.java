// Stand-in for IMSDK's error-code table: initialization is only logged.
package com.tencent.imsdk.android.base;

import android.content.Context;

import com.tencent.imsdk.android.tools.log.IMLogger;

public class IMSDKErrCode {
    public static void initialize(Context ctx) {
        IMLogger.d("error codes initialized for " + ctx.getPackageName());
    }
}
