/*
 * Groups three permission name strings as constants under a nested permission class, so code can
 * refer to them by field name.
 */
package com.facebook.common;

public final class Manifest {
    /**
     * Each field is a compile-time constant, so the compiler copies its value into referring
     * classes, which must be recompiled if it changes.
     */
    public static final class permission {
        public static final String C2D_MESSAGE = "com.garena.game.fctw.permission.C2D_MESSAGE";
        public static final String fctw = "com.subao.permission.USE_SDK.com.garena.game.fctw";
        public static final String PUSH_NOTIFICATION_TOKEN_UPDATE = "com.garena.game.fctw.permission.PUSH_NOTIFICATION_TOKEN_UPDATE";
    }
}
