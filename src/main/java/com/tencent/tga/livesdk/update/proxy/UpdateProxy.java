/*
 * Fetches plugin configuration over HTTP from the getMSpeedCfg endpoint. convertParamToPbReqBuf
 * sends user and device details plus a fixed list of config key names as a UTF-8 JSON body.
 * parsePbRspBuf then unpacks the reply's config_key object into the ConfigRsp held by the same
 * Param. The version sent comes from the global Configs.plugin_version, not from Param.
 */
package com.tencent.tga.livesdk.update.proxy;

import com.loopj.android.tgahttp.Configs.Configs;
import com.loopj.android.tgahttp.httputil.HttpBaseUrlWithParameterProxy;
import com.ryg.utils.LOG;
import com.tencent.tga.livesdk.update.bean.ConfigRsp;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateProxy extends HttpBaseUrlWithParameterProxy<UpdateProxy.Param> {

    private static final String TAG = "UpdateProxy";

    @Override
    protected String getUrl(Param param) {
        String url_result = generateURLWithoutParam("getMSpeedCfg") + getParameter(param);
        LOG.e(TAG, "url_result : " + url_result);
        return url_result;
    }

    @Override
    protected byte[] convertParamToPbReqBuf(Param param) {
        JSONObject j = new JSONObject();
        // Names of the config entries requested. parsePbRspBuf maps only tv_switch,
        // popup_window_entry, pop_cd_period and popup_window_match to fields; the rest reach
        // callers only through configInfo.
        JSONArray array = new JSONArray();
        array.put("chat_cd");
        array.put("tv_switch");
        array.put("tv_name");
        array.put("tab_show_list");
        array.put("tab_name_list");
        array.put("open_tab");
        array.put("pop_bk");
        array.put("danmu_switch");     // 弹幕开关
        array.put("box_switch");      // 宝箱开关
        array.put("lottery_switch");
        array.put("popup_window_entry");
        array.put("popup_window_match");
        array.put("popup_player_bk");
        array.put("popup_player_frame");
        array.put("popup_player_logo");
        array.put("match_guess_url");
        array.put("pop_cd_period");
        array.put("cd_subscribe_floating_layer");
        try {
            j.put("uid", param.uid);
            j.put("ver", Configs.plugin_version);
            j.put("os_ver", param.os_ver);
            j.put("model", param.model);
            j.put("machine_code", param.machine_code);
            j.put("client_type", param.clientType);
            j.put("area_id", param.areaId);
            // Fixed at 200 here, while PopWindowProxy takes sourceid from its Param.
            j.put("sourceid", 200);
            j.put("account_type", param.accountType);
            j.put("game_ver", param.game_ver);
            j.put("user_level", param.user_level);
            j.put("config_key", array);
        } catch (JSONException e) {
        }
        String data = j.toString();
        LOG.e(TAG, data);
        byte[] bs = null;
        try {
            bs = data.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
        }
        return bs;
    }

    /**
     * Always returns 0; the outcome is delivered only through param.configRsp, which is filled in
     * place. Its result stays -1 when the body cannot be parsed.
     */
    @Override
    protected int parsePbRspBuf(byte[] data, Param param) {
        try {
            JSONObject rootObject = new JSONObject(new String(data, "utf-8"));
            LOG.e(TAG, "json: " + rootObject.toString());
            param.configRsp.result = rootObject.optInt("result");
            // getJSONObject throws when config_key is missing, so result is set but configInfo and
            // the fields below are not updated.
            JSONObject jsonObject = rootObject.getJSONObject("config_key");
            // Raw copy of the whole config_key object, encoded with the platform default charset,
            // so callers can read keys that have no field of their own.
            param.configRsp.configInfo = jsonObject.toString().getBytes();
            // tv_switch is read as a string and then parsed: "1" becomes 1 and a missing key
            // becomes 0. A non-numeric value throws, which leaves the later fields unset.
            param.configRsp.tv_switch = Integer.parseInt(jsonObject.optString("tv_switch", "0"));
            // optInt and optLong give 0 for missing or unconvertible keys.
            param.configRsp.popup_window_entry = jsonObject.optInt("popup_window_entry");
            param.configRsp.pop_cd_period = jsonObject.optLong("pop_cd_period");
            param.configRsp.popup_window_match = jsonObject.optInt("popup_window_match");
            LOG.e(TAG, param.configRsp.toString());
        } catch (Throwable e) {
            e.printStackTrace();
            LOG.e(TAG, "json :" + e.getMessage());
        }
        return 0;
    }

    public static class Param {
        public String uid;
        public String openid;
        public String appid;
        public String areaId;
        public String gameId;
        public String pluginMd5;
        public String pluginVer;
        public int accountType;
        public int clientType;
        public String os_ver;
        public String model;
        public String machine_code;
        public String unity_ver;
        /**
         * Created with each Param and filled in place by parsePbRspBuf. If a Param is reused,
         * fields not reached after a parse failure keep the values from the earlier reply.
         */
        public ConfigRsp configRsp = new ConfigRsp();
        public String game_ver;
        public int user_level = 0;
    }
}
