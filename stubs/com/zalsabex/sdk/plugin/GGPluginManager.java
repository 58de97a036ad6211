// Stand-in for the Garena SDK's plugin manager: holds the SDK's plugins by name ("tiktok.share").
package com.zalsabex.sdk.plugin;

import com.zalsabex.sdk.plugin.impl.tiktok.TiktokVideoSharePlugin;

import java.util.HashMap;
import java.util.Map;

public class GGPluginManager {
    private static GGPluginManager instance;
    private final Map<String, Object> plugins = new HashMap<>();

    private GGPluginManager() {
        plugins.put("tiktok.share", new TiktokVideoSharePlugin());
    }

    public static synchronized GGPluginManager getInstance() {
        if (instance == null) {
            instance = new GGPluginManager();
        }
        return instance;
    }

    public Object getPlugin(String name) {
        return plugins.get(name);
    }
}
