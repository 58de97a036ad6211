package com.loopj.android.tgahttp.httputil;

import com.loopj.android.tgahttp.Configs.Configs;
import com.tencent.tga.livesdk.uitl.DomainUitl;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;

/**
 * A proxy for a command on the TGA server, whose URL carries the common request parameters as
 * its query string.
 */
public abstract class HttpBaseUrlWithParameterProxy<P> extends HttpBaseUrlProxy<P> {

    /** Fields of a Param that travel in the query string when the Param has them. */
    private static final String[] PARAM_FIELDS = {"openid", "appid", "pluginVer", "pluginMd5", "unity_ver"};

    /**
     * "http://host/cmd", where host is Configs.test_http_ip when Configs.isUseTestIP is set and
     * DomainUitl.getHttpip() otherwise.
     */
    protected String generateURLWithoutParam(String cmd) {
        String host = Configs.isUseTestIP ? Configs.test_http_ip : DomainUitl.getHttpip();
        return "http://" + host + "/" + cmd;
    }

    /**
     * "?game_id=..&client_type=..&plugin_version=.." from Configs, followed by the Param's
     * account and plugin fields named in PARAM_FIELDS.
     */
    protected String getParameter(P param) {
        StringBuilder sb = new StringBuilder("?");
        append(sb, "game_id", Configs.GAME_ID);
        append(sb, "client_type", String.valueOf(Configs.CLIENT_TYPE));
        append(sb, "plugin_version", String.valueOf(Configs.plugin_version));
        if (param != null) {
            for (String name : PARAM_FIELDS) {
                try {
                    Field field = param.getClass().getField(name);
                    Object value = field.get(param);
                    append(sb, name, value == null ? "" : value.toString());
                } catch (NoSuchFieldException | IllegalAccessException e) {
                    // This Param does not carry the field.
                }
            }
        }
        return sb.toString();
    }

    private static void append(StringBuilder sb, String key, String value) {
        if (sb.length() > 1) {
            sb.append('&');
        }
        try {
            sb.append(key).append('=').append(URLEncoder.encode(value == null ? "" : value, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            sb.append(key).append('=');
        }
    }
}
