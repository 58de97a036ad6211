// Stand-in for IMSDK's result type (the sign-in framework is not rebuilt here): return codes and message.
package com.tencent.imsdk.android.api;

public class IMSDKResult {
    public int imsdkRetCode;
    public int thirdRetCode;
    public String thirdRetMsg;

    public IMSDKResult(int imsdkRetCode) {
        this(imsdkRetCode, 0, null);
    }

    public IMSDKResult(int imsdkRetCode, int thirdRetCode) {
        this(imsdkRetCode, thirdRetCode, null);
    }

    public IMSDKResult(int imsdkRetCode, int thirdRetCode, String thirdRetMsg) {
        this.imsdkRetCode = imsdkRetCode;
        this.thirdRetCode = thirdRetCode;
        this.thirdRetMsg = thirdRetMsg;
    }
}
