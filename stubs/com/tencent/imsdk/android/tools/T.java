// Stand-in for IMSDK's tool class: the current activity, manifest meta-data and small helpers.
package com.tencent.imsdk.android.tools;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.Map;
import java.util.TreeMap;

public class T {
    public static Activity mGlobalActivityUpToDate;

    public static boolean ckIsEmpty(String s) {
        return null == s || s.length() == 0;
    }

    public static Map<String, String> getSortableMap() {
        return new TreeMap<>();
    }

    public static class Meta {
        @SuppressWarnings("deprecation")
        public static String readFromApplication(Context ctx, String key, String def) {
            try {
                ApplicationInfo info = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),
                        PackageManager.GET_META_DATA);
                Object value = null == info.metaData ? null : info.metaData.get(key);
                return null == value ? def : String.valueOf(value);
            } catch (PackageManager.NameNotFoundException e) {
                return def;
            }
        }
    }
}
