/*
 * Fetches popup window data over HTTP. getUrl appends the caller's parameters to the
 * getMSpeedPopupWindow endpoint, convertParamToPbReqBuf serializes the Param fields as a UTF-8
 * JSON body, and parsePbRspBuf writes the reply back into the same Param. Param therefore carries
 * both the request input and the response output, so callers read result and resultstr from it
 * after the call.
 */
package com.tencent.tga.livesdk.update.proxy;

import com.loopj.android.tgahttp.httputil.HttpBaseUrlWithParameterProxy;
import com.ryg.utils.LOG;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class PopWindowProxy extends HttpBaseUrlWithParameterProxy<PopWindowProxy.Param> {

    private static final String TAG = "PopWindowProxy";

    @Override
    protected String getUrl(Param param) {
        String url_result = generateURLWithoutParam("getMSpeedPopupWindow") + getParameter(param);
        LOG.e(TAG, "url_result : " + url_result);
        return url_result;
    }

    @Override
    protected byte[] convertParamToPbReqBuf(Param param) {
        JSONObject j = new JSONObject();
        try {
            // openid is not placed in the body; only these seven fields are sent.
            j.put("account_type", param.accountType);
            j.put("uid", param.uid);
            j.put("sourceid", param.sourceid);
            j.put("area_id", param.areaId);
            j.put("client_type", param.clientType);
            j.put("game_id", param.gameId);
            j.put("ver", param.ver);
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

    @Override
    protected int parsePbRspBuf(byte[] data, Param param) {
        try {
            JSONObject jsonObject = new JSONObject(new String(data, "utf-8"));
            LOG.e(TAG, "json: " + jsonObject.toString());
            // optInt yields 0 when result is absent, so a reply without it reads as 0 rather than
            // the -1 default.
            param.result = jsonObject.optInt("result");
            // The whole reply is kept as text so callers can read fields beyond result.
            param.resultstr = jsonObject.toString();

        } catch (Throwable e) {
            e.printStackTrace();
            LOG.e(TAG, "json :" + e.getMessage());
        }
        // The return value is always 0; a reply that cannot be parsed leaves result at -1 and
        // resultstr empty.
        return 0;
    }


    public static class Param {
        public int accountType;
        public String openid;
        public String uid;
        public String areaId;
        public String gameId;
        public String ver;
        /**
         * Defaults to 200, the same value UpdateProxy sends as a fixed sourceid.
         */
        public int sourceid = 200;
        public int clientType;
        public int result = -1;
        public String resultstr = "";
    }
}
