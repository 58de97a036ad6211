// Stand-in for the dynamic-load plugin framework's manager (com.ryg): reads the plugin APK's
// package and first activity (its dex code is not loaded on the JVM) and starts the plugin's
// activities on the host activity.
package com.ryg.dynamicload.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.ryg.utils.DLUtils;
import com.ryg.utils.LOG;

public class DLPluginManager {
    private static final String TAG = "DLPluginManager";
    public static final String EXTRA_LIVE_PLAYER = "livePlayerJson";
    public static final String EXTRA_WINDOW_PLAYER = "windowPlayerJson";
    private static DLPluginManager sInstance;
    private Context mContext;
    private DLPluginPackage mPluginPackage;

    private DLPluginManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized DLPluginManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DLPluginManager(context);
        }
        sInstance.mContext = context.getApplicationContext();
        return sInstance;
    }

    public DLPluginPackage loadApk(String dexPath, int version) {
        PackageInfo packageInfo = DLUtils.getPackageInfo(mContext, dexPath);
        if (packageInfo == null || packageInfo.activities == null || packageInfo.activities.length == 0) {
            LOG.e(TAG, "cannot read plugin " + dexPath);
            return null;
        }
        LOG.d(TAG, "loadApk " + packageInfo.packageName + " version " + version);
        mPluginPackage = new DLPluginPackage(packageInfo.packageName, packageInfo.activities[0].name);
        return mPluginPackage;
    }

    /**
     * Starts the given DLIntent as is, whereas the real framework routes plugin activities through
     * its proxy activity and returns a start result code.
     */
    public void startPluginActivity(Context context, DLIntent dlIntent) {
        context.startActivity(dlIntent);
    }

    public void startLivePlayer(Activity activity, String json) {
        startPlayer(activity, EXTRA_LIVE_PLAYER, json);
    }

    public void playWindowPlayer(Activity activity, String json) {
        startPlayer(activity, EXTRA_WINDOW_PLAYER, json);
    }

    private void startPlayer(Activity activity, String extra, String json) {
        if (mPluginPackage == null) {
            LOG.e(TAG, "no plugin loaded");
            return;
        }
        Intent intent = new DLIntent(mPluginPackage.packageName, mPluginPackage.defaultActivity);
        intent.putExtra(extra, json);
        activity.startActivity(intent);
    }
}
