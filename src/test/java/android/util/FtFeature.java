package android.util;

/** Test fake of the vendor class that speedmobile reaches by reflection on vivo devices. */
public class FtFeature {
    public static boolean notch;

    public static boolean isFeatureSupport(int mask) {
        return notch && mask == 0x20;
    }
}
