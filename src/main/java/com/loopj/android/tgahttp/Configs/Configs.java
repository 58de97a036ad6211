/*
 * Process-wide mutable settings held in public static fields, with no instances or methods. Other
 * code reads and writes them directly, so any value set once is seen everywhere. In the code
 * shown, HttpDnsManager reads Debug to decide whether to log, encrypts domain as the name to
 * resolve, and copies ip_list when it has no resolved or cached addresses.
 */
package com.loopj.android.tgahttp.Configs;

import java.util.ArrayList;

public class Configs {
    //http请求参数
    public static int CLIENT_TYPE;  //平台类型
    public static String GAME_ID="";
    /**
     * When true, HttpDnsManager writes its request, response and decode steps to the error log.
     */
    public static boolean Debug = false;
    public static boolean isUseTestIP=false;
    public static boolean isTXPlayerLog=false;
    public static boolean isLocalUpdate=false;
    public static boolean isOnline=false;
    public static boolean isP2P=false;
    public static boolean isUseNewNet=false;
    public static String URL_STR = "";
    public static String URL_STR_TEST = "";
    public static int plugin_version = -1;

    /**
     * Name that HttpDnsManager encrypts and sends as the dn query parameter.
     */
    public static String domain="";
    public static String domain_http="";
    public static String test_ip="";
    public static String test_http_ip="";

    //消息分发层加密key
    public static String HTTP_KEY="";
    public static String HTTP_KEY_NEW="YOUR_HTTP_KEY_NEW";
    //    上个协议体的协议号HTTP_SEQ
    public static int HTTP_SEQ=0;
    /**
     * Fallback address list, copied rather than returned when neither lookup nor cache yields
     * anything.
     */
    public static ArrayList<String> ip_list = new ArrayList<>();
    public static int UNITY_TO_TV=-1;
    public static int PIC_TO_TV=-1;
    public static int NOTICE_TO_TV=-1;
    public static int ACTIVITY_TO_TV=-1;
    public static int UNITY_TO_POP=-1;
    public static int POP_TO_TV=-1;
    public static int UNITY_INVITE_TO_TV=-1;
}
