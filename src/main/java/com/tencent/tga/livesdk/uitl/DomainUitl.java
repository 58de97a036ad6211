/*
 * Builds the connection host string from the static userIp and httpDns fields, appending port 80
 * except when falling back to DOMAIN.
 */
package com.tencent.tga.livesdk.uitl;

public class DomainUitl {
    private static final String TAG = "DomainUitl";
    public static final String DOMAIN = "conn.live.example";
    public static String userIp = "";
    public static String ip = "";
    private static String httpDns = "-1";

    public static String getHttpip() {
        if (null != userIp && userIp.equals(DOMAIN)) {
            return getUserIP();
        } else {
            return userIp + ":80";
        }
    }

    public static String getUserIP() {
        // "-1", null and empty httpDns all yield DOMAIN without a port.
        if ("-1".equals(httpDns)) {
            return DOMAIN;
        } else if (null != httpDns && !"".equals(httpDns)) {
            return  httpDns + ":80";
        } else {
            return DOMAIN;
        }
    }

}
