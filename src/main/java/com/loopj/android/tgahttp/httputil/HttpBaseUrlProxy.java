package com.loopj.android.tgahttp.httputil;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.SyncHttpClient;

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;

/**
 * Posts the request built from a Param and hands the reply to the subclass. The request runs
 * synchronously on the caller's thread, and the callback is called before postReq returns.
 */
public abstract class HttpBaseUrlProxy<P> {
    private static final String TAG = "HttpBaseUrlProxy";
    private static final String CONTENT_TYPE = "application/octet-stream";

    public interface Callback {
        void onSuc(int data);

        void onFail(int data);
    }

    protected abstract String getUrl(P param);

    protected abstract byte[] convertParamToPbReqBuf(P param);

    protected abstract int parsePbRspBuf(byte[] data, P param);

    /**
     * A 2xx reply goes to parsePbRspBuf and its return value to onSuc. Any other status, or an
     * error before a reply, calls onFail with the status (0 when there is none).
     */
    public void postReq(Context context, final Callback callback, final P param) {
        try {
            String url = getUrl(param);
            byte[] body = convertParamToPbReqBuf(param);
            SyncHttpClient client = new SyncHttpClient();
            client.setMaxRetriesAndTimeout(2, 3000);
            client.post(context, url, new ByteArrayEntity(body == null ? new byte[0] : body), CONTENT_TYPE,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            if (statusCode >= 200 && statusCode < 300) {
                                int data = parsePbRspBuf(responseBody == null ? new byte[0] : responseBody, param);
                                callback.onSuc(data);
                            } else {
                                callback.onFail(statusCode);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            Log.e(TAG, "postReq failed : " + statusCode + " " + (error == null ? "" : error.getMessage()));
                            callback.onFail(statusCode);
                        }
                    });
        } catch (Throwable e) {
            Log.e(TAG, "postReq error : " + e.getMessage());
            callback.onFail(0);
        }
    }
}
