// Stand-in for the dynamic-load plugin framework's log helper (com.ryg): writes to Android's Log.
package com.ryg.utils;

import android.util.Log;

public class LOG {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
