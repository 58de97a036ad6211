package com.tencent.tga.livesdk;

import android.app.Activity;
import android.os.Build;

import com.loopj.android.tgahttp.Configs.Configs;
import com.loopj.android.tgahttp.httputil.HttpBaseUrlProxy;
import com.ryg.dynamicload.internal.DLIntent;
import com.ryg.utils.LOG;
import com.tencent.tga.livesdk.uitl.DomainUitl;
import com.tencent.tga.livesdk.uitl.VersionUtil;
import com.tencent.tga.livesdk.update.proxy.PopWindowProxy;
import com.tencent.tga.livesdk.update.proxy.UpdateProxy;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers of TGAPluginManager: the entry positions and server settings in Configs, the account
 * JSON from Unity, the request parameters and the account data handed to the plugin.
 */
public class TGAPluginTool {
    private static final String TAG = "TGAPluginTool";
    public static final String DEVICE_NAME = Build.MODEL;
    /** Configs.CLIENT_TYPE of this Android client. */
    public static final int CLIENT_TYPE_ANDROID = 1;

    /**
     * Entry positions and the TGA server address. Configs.isUseTestIP and Configs.test_http_ip
     * are left as they are.
     */
    public static void initTGAPlugin() {
        Configs.UNITY_TO_TV = 1;
        Configs.UNITY_TO_POP = 3;
        Configs.POP_TO_TV = 4;
        Configs.domain = DomainUitl.DOMAIN;
        DomainUitl.userIp = DomainUitl.DOMAIN;
    }

    /**
     * Reads the account JSON from Unity into the manager's bean. Missing keys read as "" (0 for
     * accountType and userLevel); text that is not JSON leaves the bean unchanged.
     */
    public static void initAccountData(TGAPluginManager manager, String data) {
        PluginAccountBean bean = manager.mPluginAccountBean;
        try {
            JSONObject json = new JSONObject(data);
            bean.appid = json.optString("appid");
            bean.token = json.optString("token");
            bean.accountType = json.optInt("accountType");
            bean.areaid = json.optString("areaid");
            bean.openid = json.optString("openid");
            bean.nikeName = json.optString("nikeName");
            bean.avatarUrl = json.optString("faceUrl");
            bean.gameVersion = json.optString("gameVersion");
            bean.unityVersion = json.optString("unityVersion");
            bean.gameUid = json.optString("uid");
            bean.gameObjName = json.optString("gameObjName");
            bean.gameMethod = json.optString("gameMethod");
            bean.userLevel = json.optInt("userLevel");
        } catch (Throwable e) {
            LOG.e(TAG, "initAccountData error : " + e.getMessage());
        }
    }

    /**
     * The common request parameters: the game is identified by its appid.
     */
    public static void initHttpParameter(PluginAccountBean bean) {
        Configs.GAME_ID = bean.appid;
        Configs.CLIENT_TYPE = CLIENT_TYPE_ANDROID;
    }

    public static void initUpdateProxyParam(UpdateProxy.Param param, PluginAccountBean bean, String md5, String ver) {
        param.uid = bean.gameUid;
        param.openid = bean.openid;
        param.appid = bean.appid;
        param.areaId = bean.areaid;
        param.gameId = Configs.GAME_ID;
        param.pluginMd5 = md5;
        param.pluginVer = ver;
        param.accountType = bean.accountType;
        param.clientType = Configs.CLIENT_TYPE;
        param.os_ver = Build.VERSION.RELEASE;
        param.model = DEVICE_NAME;
        param.machine_code = VersionUtil.machineCode;
        param.unity_ver = bean.unityVersion;
        param.game_ver = bean.gameVersion;
        param.user_level = bean.userLevel;
    }

    /**
     * Asks the server for the pop-window info; a successful answer is kept in
     * bean.popwindowParam.
     */
    public static void initPopWindowInfo(Activity activity, final PluginAccountBean bean) {
        final PopWindowProxy.Param param = new PopWindowProxy.Param();
        param.accountType = bean.accountType;
        param.openid = bean.openid;
        param.uid = bean.gameUid;
        param.areaId = bean.areaid;
        param.gameId = Configs.GAME_ID;
        param.ver = String.valueOf(Configs.plugin_version);
        param.clientType = Configs.CLIENT_TYPE;
        new PopWindowProxy().postReq(activity, new HttpBaseUrlProxy.Callback() {
            @Override
            public void onSuc(int data) {
                LOG.e(TAG, "initPopWindowInfo result = " + param.result);
                bean.popwindowParam = param;
            }

            @Override
            public void onFail(int data) {
                LOG.e(TAG, "initPopWindowInfo failed " + data);
            }
        }, param);
    }

    /**
     * The account JSON for the pop-window player, with the pop-window answer under "popWindow".
     */
    public static String initPopTvJson(TGAPluginManager manager) throws JSONException {
        JSONObject json = new JSONObject(accountData(manager));
        PopWindowProxy.Param pop = manager.mPluginAccountBean.popwindowParam;
        json.put("popWindow", pop == null ? "" : pop.resultstr);
        return json.toString();
    }

    /**
     * The account JSON for the live player.
     */
    public static String initDialogJson(TGAPluginManager manager) throws JSONException {
        return new JSONObject(accountData(manager)).toString();
    }

    /**
     * Puts the account data and the position into the intent's extras, under the same keys as
     * the JSON.
     */
    public static void initActivityIntent(DLIntent intent, TGAPluginManager manager) {
        for (Map.Entry<String, Object> entry : accountData(manager).entrySet()) {
            if (entry.getValue() instanceof Integer) {
                intent.putExtra(entry.getKey(), (Integer) entry.getValue());
            } else {
                intent.putExtra(entry.getKey(), (String) entry.getValue());
            }
        }
    }

    private static Map<String, Object> accountData(TGAPluginManager manager) {
        PluginAccountBean bean = manager.mPluginAccountBean;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("appid", bean.appid);
        data.put("token", bean.token);
        data.put("accountType", bean.accountType);
        data.put("areaid", bean.areaid);
        data.put("openid", bean.openid);
        data.put("nikeName", bean.nikeName);
        data.put("faceUrl", bean.avatarUrl);
        data.put("gameVersion", bean.gameVersion);
        data.put("unityVersion", bean.unityVersion);
        data.put("uid", bean.gameUid);
        data.put("userLevel", bean.userLevel);
        data.put("playInfo", bean.playInfo);
        data.put("matchType", manager.mMatchType);
        data.put("position", bean.position);
        return data;
    }
}
