// Stand-in for the Garena SDK's login session states.
package com.zalsabex.sdk;

public enum SessionStatus {
    OPENING, TOKEN_AVAILABLE, CLOSED, CLOSED_WITH_ERROR, INSPECTION_WITH_ERROR
}
