// Stand-in for the Garena SDK's authentication modes.
package com.zalsabex.sdk;

public enum AuthMode {
    LEGACY_ENABLED
}
