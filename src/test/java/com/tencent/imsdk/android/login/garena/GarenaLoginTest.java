/*
 * Tests GarenaLogin on a Robolectric speedmobileGRN activity. It covers platform setup from
 * manifest meta-data, login by sub-channel, the Facebook round trip through an activity result,
 * quick login from a stored session, guest binding and logout. Most results arrive through
 * callbacks on the main looper, so the helpers store each result in res and idle the looper before
 * reading it. setUp clears the GGLoginSession and GGPlatform statics and sets
 * T.mGlobalActivityUpToDate, and tearDown clears that field again.
 */
package com.tencent.imsdk.android.login.garena;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.garena.pay.android.GGErrorCode;
import com.tencent.imsdk.android.api.login.IMSDKLoginResult;
import com.tencent.imsdk.android.tools.T;
import com.tencent.tmgp.speedmobile.speedmobileGRN;
import com.zalsabex.sdk.GGLoginSession;
import com.zalsabex.sdk.GGPlatform;
import com.zalsabex.sdk.SDKConstants.GGEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GarenaLoginTest {
    private speedmobileGRN act;
    private Context app;
    /**
     * A one-element array lets the lambdas assign the result. It is reset to null before each
     * call, so a callback that never ran reads as null.
     */
    private final IMSDKLoginResult[] res = new IMSDKLoginResult[1];

    @Before
    public void setUp() {
        GGLoginSession.clearSession();
        GGPlatform.debugLog = false;
        GGPlatform.appId = null;
        act = Robolectric.buildActivity(speedmobileGRN.class).setup().get();
        T.mGlobalActivityUpToDate = act;
        app = act.getApplicationContext();
    }

    @After
    public void tearDown() {
        T.mGlobalActivityUpToDate = null;
    }

    private IMSDKLoginResult login(GarenaLogin g, String sub) {
        res[0] = null;
        g.login(sub, r -> res[0] = r);
        return idle();
    }

    private IMSDKLoginResult quick(GarenaLogin g) {
        res[0] = null;
        g.quickLogin(r -> res[0] = r);
        return idle();
    }

    private IMSDKLoginResult idle() {
        // Runs every task queued on the main looper, which delivers the login callbacks.
        shadowOf(Looper.getMainLooper()).idle();
        return res[0];
    }

    private void meta(String key, String value) {
        // Changes the meta-data that Robolectric reports for the app, so only a GarenaLogin built
        // afterwards sees the new value.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString(key, value);
    }

    private static void assertCodes(IMSDKLoginResult r, int code, int third) {
        assertEquals(code, r.imsdkRetCode);
        assertEquals(third, r.thirdRetCode);
    }

    @Test
    public void constructorSetsUpPlatformFromManifest() {
        new GarenaLogin(app);
        // With the manifest's own values, the platform starts in the test environment with debug
        // logging on.
        assertEquals(GGEnvironment.TEST, GGPlatform.environment);
        assertTrue(GGPlatform.debugLog);
        assertEquals("YOUR_GARENA_APP_ID", GGPlatform.appId);
        assertEquals("speedmobile", GGPlatform.loginTitle);
    }

    @Test
    public void otherEnvIsProductionAndMissingKeyFailsLogin() {
        meta("IMSDK_GARENA_ENV", "prod");
        // An empty app key leaves GGPlatform.appId null. Login then fails with imsdkRetCode 9999,
        // and ERROR_IN_PARAMS is passed through as the third-party code and message.
        meta("IMSDK_GARENA_APP_KEY", "");
        GarenaLogin g = new GarenaLogin(app);
        assertEquals(GGEnvironment.PRODUCTION, GGPlatform.environment);
        assertFalse(GGPlatform.debugLog);
        assertNull(GGPlatform.appId);
        int code = GGErrorCode.ERROR_IN_PARAMS.getCode();
        IMSDKLoginResult r = login(g, "GRN_Gas");
        assertCodes(r, 9999, code);
        assertEquals(GGErrorCode.getErrorStringFromCode(code), r.thirdRetMsg);

        // The environment name is matched without regard to case, so "TeSt" still selects TEST.
        meta("IMSDK_GARENA_ENV", "TeSt");
        new GarenaLogin(app);
        assertEquals(GGEnvironment.TEST, GGPlatform.environment);
    }

    @Test
    public void loginToSubChannelGoesToImsdkServer() {
        GarenaLogin g = new GarenaLogin(app);
        IMSDKLoginResult r = login(g, "GRN_Gas");
        assertEquals(1, r.imsdkRetCode);
        assertEquals("GRN_Gas", r.channel);
        assertNotNull(r.channelUserId);
        // mLastRequestPath and mLastRequestParams record the last call to the IMSDK server,
        // including the channel token sent as "token".
        assertEquals("user/login", g.mLastRequestPath);
        assertEquals(r.channelToken, g.mLastRequestParams.get("token"));
        assertEquals("13", g.mLastRequestParams.get("iChannel"));
    }

    @Test
    public void facebookLoginWaitsForActivityResult() {
        GarenaLogin g = new GarenaLogin(app);
        ShadowActivity sa = shadowOf(act);
        // Facebook login starts an activity for result and reports nothing until that result
        // arrives, so the first call leaves res null.
        assertNull(login(g, "GRN_FB"));
        ShadowActivity.IntentForResult started = sa.getNextStartedActivityForResult();
        assertEquals(0xdba3, started.requestCode);
        // RESULT_OK resumes the login, which finishes on channel "Facebook" with channelId 1 and
        // sends the access token to the server.
        sa.receiveResult(started.intent, Activity.RESULT_OK, new Intent());
        idle();
        assertEquals(1, res[0].imsdkRetCode);
        assertEquals("Facebook", res[0].channel);
        assertEquals(1, res[0].channelId);
        assertNotNull(g.mLastRequestParams.get("Access_Token"));
        assertEquals("1", g.mLastRequestParams.get("iWithChannel"));

        login(g, "GRN_FB");
        // A cancelled result ends the login with 2 as both the IMSDK and the third-party code.
        sa.receiveResult(sa.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        idle();
        assertCodes(res[0], 2, 2);
    }

    @Test
    public void loginWithoutSubChannelOrActivity() {
        GarenaLogin g = new GarenaLogin(app);
        // An empty sub-channel fails with 11. With no current activity, login fails with 17.
        assertCodes(login(g, ""), 11, 11);
        T.mGlobalActivityUpToDate = null;
        assertEquals(17, login(g, "GRN_Gas").imsdkRetCode);
    }

    @Test
    public void quickLoginRestoresSessionWithoutServerCall() {
        // The first login stores a session. A new GarenaLogin restores it in quickLogin with the
        // same inner token and sends no request, so mLastRequestPath stays null.
        IMSDKLoginResult first = login(new GarenaLogin(app), "GRN_Gas");
        GarenaLogin g = new GarenaLogin(app);
        IMSDKLoginResult r = quick(g);
        assertEquals(1, r.imsdkRetCode);
        assertEquals(first.innerToken, r.innerToken);
        assertNull(g.mLastRequestPath);
    }

    @Test
    public void bindGuestToGarena() {
        GarenaLogin g = new GarenaLogin(app);
        IMSDKLoginResult guest = login(g, "GRN_GU");
        // Binding sends the new Garena credentials as sns_*, together with the guest's inner
        // token, openid and guest credentials, to bind/bind_garena.
        g.bind(guest, "GRN_Gas", r -> res[0] = r);
        IMSDKLoginResult b = idle();
        assertEquals(1, b.imsdkRetCode);
        Map<String, String> p = g.mLastRequestParams;
        assertEquals("bind/bind_garena", g.mLastRequestPath);
        assertEquals(b.channelToken, p.get("sns_token"));
        assertEquals(b.channelUserId, p.get("sns_openid"));
        assertEquals(guest.innerToken, p.get("sInnerToken"));
        assertEquals(guest.openId, p.get("iOpenid"));
        assertEquals("13", p.get("iChannel"));
        assertEquals(guest.channelUserId, p.get("gu_openid"));
        assertEquals(guest.channelToken, p.get("gu_token"));
        // After the bind, a new guest login gets a different guest user id.
        assertNotEquals(guest.channelUserId, login(g, "GRN_GU").channelUserId);

        // Binding to the guest channel itself is rejected with 11 and ERROR_IN_PARAMS.
        g.bind(guest, "GRN_GU", r -> res[0] = r);
        idle();
        assertCodes(res[0], 11, GGErrorCode.ERROR_IN_PARAMS.getCode());
    }

    @Test
    public void logoutClearsResultAndSession() {
        GarenaLogin g = new GarenaLogin(app);
        login(g, "GRN_Gas");
        int[] code = {0};
        // logout reports back before returning, because code is read here without idling the
        // looper.
        g.logout(r -> code[0] = r.imsdkRetCode);
        assertEquals(1, code[0]);
        // With the session cleared, quick login fails with 9999 and the third-party code 3.
        assertCodes(quick(g), 9999, 3);
    }
}
