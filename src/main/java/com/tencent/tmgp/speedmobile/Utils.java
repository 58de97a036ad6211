/*
 * Reads the application's manifest meta-data through one shared lookup, and reads the Android ID
 * through the Unity player's current activity.
 */
package com.tencent.tmgp.speedmobile;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

/**
 * Reads the application's manifest meta-data and the device's Android ID.
 */
public class Utils {
    private static final String TAG = "Utils";

    /**
     * The value of the application's meta-data named name, or def when it is absent or unreadable.
     */
    public static boolean getMetaBool(Context context, String name, boolean def) {
        Bundle metaData = getMetaData(context);
        // Bundle.getBoolean also returns def when the key holds a value that is not a boolean.
        return metaData == null ? def : metaData.getBoolean(name, def);
    }

    public static String getMetaString(Context context, String name, String def) {
        Bundle metaData = getMetaData(context);
        // get() instead of getString() lets a value of any type be read as text, so an integer
        // meta-data value 5 comes back as "5".
        Object value = metaData == null ? null : metaData.get(name);
        return value == null ? def : value.toString();
    }

    private static Bundle getMetaData(Context context) {
        try {
            // metaData is null when the manifest declares none, and both getters treat that the
            // same as a missing key.
            return context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "getMetaData error : " + e.getMessage());
            return null;
        }
    }

    public static String getAndroidId() {
        // This ignores any Context and needs UnityPlayer.currentActivity to be set.
        return Settings.Secure.getString(UnityPlayer.currentActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
