package com.tencent.tga.livesdk.uitl;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

public class VersionUtil {
    /** The code computed by getMachineCode, kept for the update request. */
    public static String machineCode = "";

    /**
     * A stable code for this device: the MD5 of its Android id and build identity. It is
     * computed once and kept.
     */
    public static String getMachineCode(Context context) {
        if (TextUtils.isEmpty(machineCode)) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            String source = androidId + "|" + Build.MANUFACTURER + "|" + Build.MODEL + "|" + Build.FINGERPRINT;
            machineCode = MD5.bufferToString(MD5.digest(source.getBytes()));
        }
        return machineCode;
    }
}
