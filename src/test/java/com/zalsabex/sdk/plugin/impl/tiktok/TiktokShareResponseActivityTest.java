/*
 * Checks that TiktokShareResponseActivity passes the TikTok response in its launch intent on and
 * finishes right in onCreate. relay builds the activity with create() only and returns the first
 * message logged under the TiktokVideoSharePlugin tag; extras carrying an error code are read as a
 * share result, any other intent as an error.
 */
package com.zalsabex.sdk.plugin.impl.tiktok;

import static org.junit.Assert.*;

import android.content.Intent;

import com.bytedance.sdk.open.tiktok.api.TikTokOpenApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TiktokShareResponseActivityTest {

    private String relay(Intent intent) {
        // Clearing the log first makes get(0) this launch's message.
        ShadowLog.clear();
        assertTrue(Robolectric.buildActivity(TiktokShareResponseActivity.class, intent).create().get().isFinishing());
        return ShadowLog.getLogsForTag("TiktokVideoSharePlugin").get(0).msg;
    }

    private Intent response(int code, String msg) {
        return new Intent().putExtra(TikTokOpenApi.EXTRA_ERROR_CODE, code).putExtra(TikTokOpenApi.EXTRA_ERROR_MSG, msg);
    }

    @Test
    public void responseReachesPluginAndFinishes() {
        assertEquals("share success", relay(response(0, null)));
        assertEquals("share failed -2: cancelled", relay(response(-2, "cancelled")));
    }

    @Test
    public void otherIntentReachesPluginErrorAndFinishes() {
        assertTrue(relay(new Intent("x")).startsWith("share error"));
    }
}
