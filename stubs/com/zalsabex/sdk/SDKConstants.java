// Stand-in for the Garena SDK's constants: its server environments.
package com.zalsabex.sdk;

public class SDKConstants {
    public enum GGEnvironment { TEST, PRODUCTION }
}
