/*
 * Stores the host app's version code and the record of a downloaded new APK (file path, version,
 * state, MD5) in one private SharedPreferences file. newHostVersion compares the installed version
 * code with the stored one and saves it when none was stored or it has risen. setNewApkInfo writes
 * the APK record, and isNewApkValid later hashes the stored file against the stored MD5. On a
 * mismatch or a read failure, isNewApkValid sets the state to STATE_ERROR, so later checks return
 * false without hashing again.
 */
package com.tencent.tga.livesdk.pluginmanger;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.ryg.utils.LOG;
import com.tencent.tga.livesdk.uitl.MD5;

import java.io.File;
import java.io.IOException;

public class SpManager {
    private static final String TAG = "SpManager";
    private static final String SP_NAME             = "tga_live_plugin_sp";//储存所有信息
    private static final String SP_KEY_HOST_VERSION = "HOST_VERSION";
    private static final String SP_KEY_NEW_APK_VERSION = "NEW_APK_VERSION";//储存新的版本号
    private static final String SP_KEY_NEW_APK_STATE   = "NEW_APK_STATE";//新的版本是否可用
    private static final String SP_KEY_NEW_APK_FILE    = "NEW_APK_FILE";//新版本更新的文件所在路径
    private static final String SP_KEY_NEW_APK_MD5    = "NEW_APK_MD5";//新版本更新文件的MD5

    public final static int STATE_OK    = 1;//正常状态
    public final static int STATE_ERROR = 0;//异常状态

    //区分旧版本
    public static boolean newHostVersion(Context context) {
        boolean isNew = false;
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        int versionCode = getVersion(context);

        // getVersion returns -1 when the package lookup fails; then nothing is stored and the
        // result is false.
        if (versionCode != -1) {
            int spCode = sp.getInt(SP_KEY_HOST_VERSION, -2);
            // -2 means no code was stored yet. Example: stored 5 and installed 6 gives true and
            // stores 6; stored 6 and installed 6 gives false; stored 7 and installed 6 also gives
            // false and keeps 7.
            if (spCode == -2 || spCode < versionCode) {
                sp.edit().putInt(SP_KEY_HOST_VERSION, versionCode).apply();
                isNew = true;
            }
        }

        return isNew;
    }

    private static int getVersion(Context context) {
        try {
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pinfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return -1;
        }
    }

    //区分新版本apk是否可用
    public static boolean isNewApkValid(Context context) {
        boolean isOk = false;
        int state = getNewApkState(context);//获取最新的apk是否能使用
        // Any stored state other than STATE_ERROR leads to the hash check, not only STATE_OK.
        if (state != STATE_ERROR) {
            String md5 = getNewApkMd5(context);
            String path = getNewApkFile(context);
                try {
                    String fileMd5 = MD5.bufferToString(MD5.digest(new File(path)));
                    LOG.e(TAG, "fileMd5: " + fileMd5 + " md5: " + md5);
                    // The stored MD5 must be in the same string form that bufferToString produces,
                    // since TextUtils.equals compares exactly.
                    if (!TextUtils.equals(fileMd5, md5)) {
                        // Writing STATE_ERROR here makes later calls return false at once until
                        // setNewApkInfo stores a new record.
                        setNewApkState(context,STATE_ERROR);
                    }else{
                        isOk=true;
                    }

                } catch (IOException e) {
                    LOG.e(TAG, "File not found " + e.getMessage());
                    setNewApkState(context,STATE_ERROR);
                }
            }
        return isOk;
    }

    //region apk 相关API方法
    public static String getNewApkVersion(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getString(SP_KEY_NEW_APK_VERSION, "");
    }

    public static String getNewApkMd5(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getString(SP_KEY_NEW_APK_MD5, "");
    }

    public static String getNewApkFile(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getString(SP_KEY_NEW_APK_FILE, "");
    }

    public static int getNewApkState(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // Defaults to STATE_ERROR, so a missing record counts as unusable.
        return sp.getInt(SP_KEY_NEW_APK_STATE, STATE_ERROR);
    }

    public static void setNewApkInfo(Context context, String filePath, String version, int state,String md5) {
        // All four fields go into one editor and are written together by a single apply.
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(SP_KEY_NEW_APK_FILE, filePath);
        editor.putString(SP_KEY_NEW_APK_VERSION, version);
        editor.putInt(SP_KEY_NEW_APK_STATE, state);
        editor.putString(SP_KEY_NEW_APK_MD5, md5);
        editor.apply();
    }

    public static void setNewApkState(Context context, int state) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(SP_KEY_NEW_APK_STATE, state);
        editor.apply();

    }
}
