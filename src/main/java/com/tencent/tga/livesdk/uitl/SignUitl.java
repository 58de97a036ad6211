/*
 * Reads the signing certificate of an APK file on disk, which need not be installed, through
 * PackageManager and reduces it to MD5 hex text.
 */
package com.tencent.tga.livesdk.uitl;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Log;

public class SignUitl {
    private static final String TAG = "SignUitl";

    /**
     * Hex MD5 of the APK's first signing certificate, or "" when the APK has none or cannot be
     * read.
     */
    public static String getApkSignatureMD5(Context context, String apkPath) {
        try {
            // getPackageArchiveInfo returns null for a file it cannot parse. GET_SIGNATURES asks
            // for pi.signatures to be filled in.
            PackageInfo pi = context.getPackageManager().getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            if (pi == null || pi.signatures == null || pi.signatures.length == 0) {
                return "";
            }
            Signature signature = pi.signatures[0];
            // Only the first certificate is hashed and any others are ignored; the result is 32
            // lower-case hex characters.
            return MD5.bufferToString(MD5.digest(signature.toByteArray()));
        } catch (Throwable e) {
            Log.e(TAG, "getApkSignatureMD5 error : " + e.getMessage());
            return "";
        }
    }
}
