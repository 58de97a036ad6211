package com.tencent.tga.livesdk;

import com.tencent.tga.livesdk.update.bean.ConfigRsp;
import com.tencent.tga.livesdk.update.proxy.PopWindowProxy;

/**
 * The account data Unity passes to init, plus what the manager learns later: the play info,
 * the position the plugin is opened at and the server's answers.
 */
public class PluginAccountBean {
    public String appid;
    public String token;
    public int accountType;
    public String areaid;
    public String openid;
    public String nikeName;
    public String avatarUrl;
    public String gameVersion;
    public String unityVersion;
    public String gameUid;
    public String gameObjName;
    public String gameMethod;
    public int userLevel;
    public String playInfo;
    public int position;
    public boolean isPopTvOpen = false;
    public PopWindowProxy.Param popwindowParam;
    public ConfigRsp configInfo;
}
