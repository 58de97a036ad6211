/*
 * Defines permission name constants for this package, with the same string values as its sibling
 * Manifest classes.
 */
package com.tencent.imsdk.android.webview.qq;

public final class Manifest {
    /**
     * Its lower-case name keeps the lookups in the form Manifest.permission.NAME, so each
     * reference names the grouping it belongs to.
     */
    public static final class permission {
        public static final String C2D_MESSAGE = "com.garena.game.fctw.permission.C2D_MESSAGE";
        public static final String fctw = "com.subao.permission.USE_SDK.com.garena.game.fctw";
        public static final String PUSH_NOTIFICATION_TOKEN_UPDATE = "com.garena.game.fctw.permission.PUSH_NOTIFICATION_TOKEN_UPDATE";
    }
}
