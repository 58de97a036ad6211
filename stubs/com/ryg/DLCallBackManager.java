// Stand-in for the dynamic-load plugin framework's callback registry (com.ryg): keeps the host
// SDK's callback, which the plugin calls, and the plugin's callback, which the host calls.
package com.ryg;

import java.util.Map;

public class DLCallBackManager {
    private static SDK2Plugin sCallBack;
    private static Plugin2SDK sPluginCallback;

    public interface SDK2Plugin {
        Object callback(int what, Map<String, Object> args);
    }

    public interface Plugin2SDK {
        Object callback(int what, Map<String, Object> args);
    }

    public static void setCallBack(SDK2Plugin callBack) {
        sCallBack = callBack;
    }

    public static SDK2Plugin getCallBack() {
        return sCallBack;
    }

    public static void setPluginCallback(Plugin2SDK callback) {
        sPluginCallback = callback;
    }

    public static Plugin2SDK getPluginCallback() {
        return sPluginCallback;
    }
}
