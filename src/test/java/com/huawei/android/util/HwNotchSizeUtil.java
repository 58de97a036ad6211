package com.huawei.android.util;

/** Test fake of the vendor class that speedmobile reaches by reflection on Huawei devices. */
public class HwNotchSizeUtil {
    public static boolean notch;

    public static boolean hasNotchInScreen() {
        return notch;
    }

    public static int[] getNotchSize() {
        return new int[]{300, 90};
    }
}
