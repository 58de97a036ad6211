/*
 * Exposes permission name strings as static constants, so code in this package can reference them
 * instead of repeating the literals.
 */
package com.facebook.messenger;

public final class Manifest {
    /**
     * Members are read statically as Manifest.permission.C2D_MESSAGE and so on; no instance is
     * ever needed.
     */
    public static final class permission {
        public static final String C2D_MESSAGE = "com.garena.game.fctw.permission.C2D_MESSAGE";
        public static final String fctw = "com.subao.permission.USE_SDK.com.garena.game.fctw";
        public static final String PUSH_NOTIFICATION_TOKEN_UPDATE = "com.garena.game.fctw.permission.PUSH_NOTIFICATION_TOKEN_UPDATE";
    }
}
