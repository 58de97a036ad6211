/*
 * Carries the configuration values from a config reply; UpdateProxy fills these fields in place
 * and logs the object through toString.
 */
package com.tencent.tga.livesdk.update.bean;

public class ConfigRsp {

    /**
     * Stays -1 until a reply's result field is parsed.
     */
    public int result = -1;
    public byte[] configInfo;
    public int tv_switch;
    public int popup_window_entry = 0;
    public long pop_cd_period = 0L;
    public int popup_window_match = 0;

    @Override
    public String toString() {
        StringBuilder stb = new StringBuilder();
        stb.append("result: ").append(result).append("\n");
        stb.append("tv_switch: ").append(tv_switch).append("\n");
        stb.append("popup_window_entry: ").append(popup_window_entry).append("\n");
        return stb.toString();
    }
}
