// Stand-in for the TikTok OpenSDK's base request model (no request is handled here).
package com.bytedance.sdk.open.tiktok.common.model;

public class BaseReq {
}
