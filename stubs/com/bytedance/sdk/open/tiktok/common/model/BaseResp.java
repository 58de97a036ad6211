// Stand-in for the TikTok OpenSDK's base response model: the error code (0 = success) and message.
package com.bytedance.sdk.open.tiktok.common.model;

public class BaseResp {
    public int errorCode;
    public String errorMsg;
}
