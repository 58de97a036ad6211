package com.tencent.tmgp.speedmobile;

import android.content.Context;

/**
 * Process-wide holder of the game activity's context, set once the activity is created.
 */
public class NssGamePlugin {
    private static NssGamePlugin sInstance;
    private Context mContext;

    public static synchronized NssGamePlugin getInstance() {
        if (sInstance == null) {
            sInstance = new NssGamePlugin();
        }
        return sInstance;
    }

    public void SetContext(Context context) {
        mContext = context;
    }
}
