// Stand-in for IMSDK's configuration: reads a boolean from the manifest meta-data of the
// application of IMSDK's current activity.
package com.tencent.imsdk.android.api.config;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.tencent.imsdk.android.tools.T;

public class IMSDKConfig {
    public static boolean getOrMetaData(String key, String metaKey, boolean def) {
        if (null == T.mGlobalActivityUpToDate) {
            return def;
        }
        try {
            ApplicationInfo info = T.mGlobalActivityUpToDate.getPackageManager().getApplicationInfo(
                    T.mGlobalActivityUpToDate.getPackageName(), PackageManager.GET_META_DATA);
            return null == info.metaData ? def : info.metaData.getBoolean(metaKey, def);
        } catch (PackageManager.NameNotFoundException e) {
            return def;
        }
    }
}
