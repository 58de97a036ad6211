// Stand-in for IMSDK's inner channel callback: parameters for the IMSDK server, or a final result.
package com.tencent.imsdk.android.base;

import com.tencent.imsdk.android.api.IMSDKResult;

public interface IMSDKListener<T> {
    void onNotify(T data);

    void onResult(IMSDKResult result);
}
