// Stand-in for IMSDK's login result: the result codes plus the account and channel fields.
package com.tencent.imsdk.android.api.login;

import com.tencent.imsdk.android.api.IMSDKResult;

public class IMSDKLoginResult extends IMSDKResult {
    public String openId;
    public String innerToken;
    public String channel;
    public int channelId;
    public String channelUserId;
    public String channelToken;
    public long channelTokenExpire;

    public IMSDKLoginResult(int imsdkRetCode) {
        super(imsdkRetCode);
    }

    public IMSDKLoginResult(int imsdkRetCode, int thirdRetCode) {
        super(imsdkRetCode, thirdRetCode);
    }

    public IMSDKLoginResult(int imsdkRetCode, int thirdRetCode, String thirdRetMsg) {
        super(imsdkRetCode, thirdRetCode, thirdRetMsg);
    }
}
