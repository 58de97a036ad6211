// Stand-in for IMSDK's internal statistics: an event is logged instead of reported.
package com.tencent.imsdk.android.tools;

import android.content.Context;

import com.tencent.imsdk.android.tools.log.IMLogger;

public class InnerStat {
    private final String mEvent;

    private InnerStat(String event) {
        mEvent = event;
    }

    public void reportEvent() {
        IMLogger.d("stat " + mEvent);
    }

    public static class Builder {
        private final String mSdkVersion;
        private final String mChannelVersion;
        private String mMethod;
        private String mResult;

        public Builder(Context ctx, String sdkVersion, String channelVersion) {
            mSdkVersion = sdkVersion;
            mChannelVersion = channelVersion;
        }

        public Builder setMethod(String method) {
            mMethod = method;
            return this;
        }

        public Builder setResult(String result) {
            mResult = result;
            return this;
        }

        public InnerStat create() {
            return new InnerStat(mSdkVersion + "/" + mChannelVersion + " " + mMethod + ": " + mResult);
        }
    }
}
