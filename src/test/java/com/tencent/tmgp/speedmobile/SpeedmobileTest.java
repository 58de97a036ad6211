/*
 * Robolectric tests that build the game's activities speedmobile, speedmobileGRN and
 * speedmobileVNG and check their effects: the AppsFlyer calls, the activity's registration with
 * the Unity, plugin and voice singletons, system UI flags kept across pause and resume, the deep
 * link saved to shared preferences, the one-time storage permission request, vendor notch checks,
 * display size and refresh rates, system properties and custom tabs. ShadowAppsFlyer logs each
 * intercepted call in a static list and then runs the real SDK code. setUp clears that list and
 * fixes the ANDROID_ID the activities read.
 */
package com.tencent.tmgp.speedmobile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.display.DisplayManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.util.FtFeature;
import android.view.Display;
import android.view.WindowManager;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.huawei.android.util.HwNotchSizeUtil;
import com.tencent.gcloud.voice.GCloudVoiceEngine;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.internal.DisplayConfig;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Instrumenting the AppsFlyer class is what lets the ShadowAppsFlyer methods replace its real
 * ones; without it, the calls would bypass the shadow and the calls list would stay empty.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.tencent.tmgp.speedmobile", "com.appsflyer.internal.AFa1eSDK"},
        shadows = SpeedmobileTest.ShadowAppsFlyer.class)
public class SpeedmobileTest {
    // Name of the shared-preferences file that the activities write DeepLinkData into; prefs()
    // opens it so the deep-link tests can read the stored value back.
    private static final String PREFS = "com.garena.game.fctw.v2.playerprefs";
    private Application app;

    /** Records what the game hands to the real AppsFlyer SDK, then calls it. */
    @Implements(className = "com.appsflyer.internal.AFa1eSDK")
    public static class ShadowAppsFlyer {
        /**
         * Static, so it is shared by every shadow instance and across tests; it is cleared in
         * setUp and before each launch, so each assertion sees one launch's calls in the order
         * they were made.
         */
        static final List<String> calls = new ArrayList<>();
        /**
         * Robolectric injects the shadowed AppsFlyer instance here, and each method forwards to it
         * after logging.
         */
        @RealObject Object real;

        @Implementation
        protected void setDebugLog(boolean on) {
            calls.add("debug " + on);
            // Going through the @Direct reflector runs the original method body; calling
            // real.setDebugLog directly would land back in this shadow and recurse.
            reflector(AppsFlyerReflector.class, real).setDebugLog(on);
        }

        @Implementation
        protected void setAndroidIdData(String id) {
            calls.add("androidId " + id);
            reflector(AppsFlyerReflector.class, real).setAndroidIdData(id);
        }

        @Implementation
        protected void start(Context context, String key) {
            calls.add("start " + key);
            reflector(AppsFlyerReflector.class, real).start(context, key);
        }
    }

    // Each @Direct method here reaches the unshadowed implementation of the same signature, so the
    // shadow can record a call and still let the SDK run.
    @ForType(className = "com.appsflyer.internal.AFa1eSDK")
    interface AppsFlyerReflector {
        @Direct void setDebugLog(boolean on);

        @Direct void setAndroidIdData(String id);

        @Direct void start(Context context, String key);
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShadowAppsFlyer.calls.clear();
        // A known ANDROID_ID makes the expected "androidId a1b2c3" entry exact.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
    }

    @Test
    public void launchesEachGameActivity() throws Exception {
        // The same launch checks run for all three activity classes, so any behaviour they share
        // must hold for each subclass.
        for (Class<? extends speedmobile> type : List.of(speedmobile.class, speedmobileGRN.class, speedmobileVNG.class)) {
            ShadowAppsFlyer.calls.clear();
            // setup() drives create, start, postCreate, resume and visible, which is why the stage
            // checked next is RESUMED.
            ActivityController<? extends speedmobile> controller = Robolectric.buildActivity(type).setup();
            speedmobile activity = controller.get();
            assertEquals(Stage.RESUMED, ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(activity));
            assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                    activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
            assertSame(activity, UnityPlayer.currentActivity);
            // Read through field(), so the plugin singleton must declare mContext itself; the
            // voice engine likewise must declare mActivity.
            assertSame(activity, field(NssGamePlugin.getInstance(), "mContext"));
            assertSame(activity, field(GCloudVoiceEngine.getInstance(), "mActivity"));
            // The exact list fixes both content and order: debug logging first, then the Android
            // ID, then start with the key.
            assertEquals(List.of("debug true", "androidId a1b2c3", "start YOUR_APPSFLYER_KEY"), ShadowAppsFlyer.calls);
            assertTrue(ShadowLog.getLogsForTag("IMSDK").stream().anyMatch(l -> l.msg.contains("error codes initialized")));
            assertEquals(0x1e06, activity.getWindow().getDecorView().getSystemUiVisibility());
            // Clearing the flags and pausing and resuming checks that the activity applies the
            // same flags again on resume and not only at creation.
            activity.getWindow().getDecorView().setSystemUiVisibility(0);
            controller.pause().resume();
            assertEquals(0x1e06, activity.getWindow().getDecorView().getSystemUiVisibility());
        }
    }

    @Test
    public void androidIdIsPassedOnlyWhenEnabled() {
        // Edits the live package info, so the flag is visible when the activity reads its
        // meta-data during setup; with it false, the androidId entry drops out and the other two
        // calls keep their order.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putBoolean("IMSDK_APPSFLYER_ANDROID_ID_ENABLE", false);
        Robolectric.buildActivity(speedmobileGRN.class).setup();
        assertEquals(List.of("debug true", "start YOUR_APPSFLYER_KEY"), ShadowAppsFlyer.calls);
    }

    @Test
    public void deepLinkKeepsTheLatestViewUri() {
        // A VIEW intent at launch stores its URI, and a later onNewIntent overwrites it, so only
        // room/2 remains.
        ActivityController<speedmobileGRN> controller =
                Robolectric.buildActivity(speedmobileGRN.class, view("speedmobile://room/1")).setup();
        assertEquals("speedmobile://room/1", prefs().getString("DeepLinkData", null));
        controller.newIntent(view("speedmobile://room/2"));
        assertEquals("speedmobile://room/2", prefs().getString("DeepLinkData", null));
    }

    @Test
    public void mainLaunchOrViewWithoutDataStoresNothing() {
        // Neither a MAIN launch nor a VIEW intent with null data may create the DeepLinkData key.
        ActivityController<speedmobileGRN> controller = Robolectric.buildActivity(speedmobileGRN.class,
                new Intent(Intent.ACTION_MAIN)).setup();
        controller.newIntent(view(null));
        assertFalse(prefs().contains("DeepLinkData"));
    }

    @Test
    public void onlySpeedmobileAsksForStorageOnceAtFirstFocus() {
        ActivityController<speedmobile> controller = Robolectric.buildActivity(speedmobile.class).setup();
        // Focus is gained, lost and gained again, yet only one request with code 100 for
        // WRITE_EXTERNAL_STORAGE may be logged.
        controller.windowFocusChanged(true);
        controller.windowFocusChanged(false);
        controller.windowFocusChanged(true);
        ShadowActivity.PermissionsRequest request = shadowOf(controller.get()).getLastRequestedPermission();
        assertEquals(100, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        assertEquals(1, ShadowLog.getLogsForTag("speedmobile").stream()
                .filter(l -> l.msg.contains("requestPermissions")).count());
        // The GRN and VNG subclasses must not request the permission at all, even on focus.
        for (Class<? extends speedmobile> type : List.of(speedmobileGRN.class, speedmobileVNG.class)) {
            Activity other = Robolectric.buildActivity(type).setup().windowFocusChanged(true).get();
            assertNull(shadowOf(other).getLastRequestedPermission());
        }
        // Once the permission is granted, a fresh speedmobile activity skips the request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity granted = Robolectric.buildActivity(speedmobile.class).setup().windowFocusChanged(true).get();
        assertNull(shadowOf(granted).getLastRequestedPermission());
    }

    @Test
    public void notchComesFromTheVendorChecks() {
        // Vendor classes that answer "no notch" must not count as one.
        speedmobile plain = Robolectric.buildActivity(speedmobile.class).setup().get();
        assertFalse(plain.GetNotchExist());
        assertEquals(0f, plain.GetNotchWidth(), 0f);
        // The static Huawei flag is read at call time, so the same activity reports a notch of
        // width 90 right after the flag is set; it is reset before the next vendor step.
        HwNotchSizeUtil.notch = true;
        assertTrue(plain.GetNotchExist());
        assertEquals(90f, plain.GetNotchWidth(), 0f);
        HwNotchSizeUtil.notch = false;
        // The remaining activities are built under these screen qualifiers.
        RuntimeEnvironment.setQualifiers("w900dp-h400dp");
        speedmobile vivo = Robolectric.buildActivity(speedmobile.class).setup().get();
        assertFalse(vivo.GetNotchExist());
        // With the vivo flag on, the notch width is 80; the flag is switched off again afterwards.
        FtFeature.notch = true;
        assertTrue(vivo.GetNotchExist());
        assertEquals(80f, vivo.GetNotchWidth(), 0f);
        FtFeature.notch = false;
        // The MIUI property makes the width equal the status bar height, and the check that this
        // height is positive keeps the equality from passing as 0 == 0.
        speedmobile.setSysProperty("ro.miui.notch", "1");
        speedmobile mi = Robolectric.buildActivity(speedmobile.class).setup().get();
        assertTrue(mi.GetNotchExist());
        assertEquals(mi.getStatusBarHeight(), mi.GetNotchWidth(), 0f);
        assertTrue(mi.getStatusBarHeight() > 0);
        // The OPPO system feature must also be detected, again with width 80.
        shadowOf(app.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        speedmobile oppo = Robolectric.buildActivity(speedmobile.class).setup().get();
        assertTrue(oppo.GetNotchExist());
        assertEquals(80f, oppo.GetNotchWidth(), 0f);
    }

    @Test
    public void screenSizeAndRefreshRates() throws Exception {
        speedmobile activity = Robolectric.buildActivity(speedmobile.class).setup().get();
        Display display = activity.getWindowManager().getDefaultDisplay();
        // Setting the real size gives "1080,2340", width first, joined by a comma.
        shadowOf(display).setRealWidth(1080);
        shadowOf(display).setRealHeight(2340);
        assertEquals("1080,2340", activity.GetPhoneScreenSize());
        // With mode 2 current at 89.5 Hz, both rates round to 90; next, 144 Hz is the highest
        // supported while the current 59.94 Hz rounds to 60.
        modes(2, new Display.Mode(1, 1080, 2340, 59.94f), new Display.Mode(2, 1080, 2340, 89.5f));
        assertEquals(90, activity.getDeviceSupportRefreshRate());
        assertEquals(90, activity.getDeviceCurrentRefreshRate());
        modes(1, new Display.Mode(1, 1080, 2340, 59.94f), new Display.Mode(2, 1080, 2340, 144f));
        assertEquals(144, activity.getDeviceSupportRefreshRate());
        assertEquals(60, activity.getDeviceCurrentRefreshRate());
        // A lone 50 Hz mode still reports a supported rate of 60.
        modes(1, new Display.Mode(1, 1080, 2340, 50f));
        assertEquals(60, activity.getDeviceSupportRefreshRate());
    }

    @Test
    public void systemPropertiesAreReadBack() {
        // An unset property returns the given default, here 3.
        assertEquals(3, speedmobile.getSysPropertyInt("persist.speed.level", 3));
        speedmobile activity = Robolectric.buildActivity(speedmobile.class).setup().get();
        assertEquals("unknown", activity.GetCPUPlatform());
        // Properties set after the activity was built are still seen, so the activity reads them
        // when called, not at creation.
        speedmobile.setSysProperty("persist.speed.level", "7");
        speedmobile.setSysProperty("ro.board.platform", "kona");
        assertEquals(7, speedmobile.getSysPropertyInt("persist.speed.level", 3));
        assertEquals("kona", activity.GetCPUPlatform());
    }

    @Test
    public void customTabTargetsABrowserOfferingTheService() {
        speedmobile activity = Robolectric.buildActivity(speedmobile.class).setup().get();
        // With no custom-tabs service installed, the intent is a plain VIEW with no package, left
        // to the system to resolve.
        activity.openCustomTab("https://example.org/news");
        Intent plain = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, plain.getAction());
        assertEquals("https://example.org/news", plain.getDataString());
        assertNull(plain.getPackage());

        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        ComponentName browser = new ComponentName("org.browser", "org.browser.Main");
        // A browser with an http VIEW filter plus a service in the same package answering the
        // CustomTabsService action makes openCustomTab pin the intent to that package.
        pm.addActivityIfNotPresent(browser);
        IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
        view.addCategory(Intent.CATEGORY_DEFAULT);
        view.addDataScheme("http");
        pm.addIntentFilterForActivity(browser, view);
        ComponentName service = new ComponentName("org.browser", "org.browser.TabsService");
        pm.addServiceIfNotPresent(service);
        pm.addIntentFilterForService(service, new IntentFilter("android.support.customtabs.action.CustomTabsService"));
        activity.openCustomTab("https://example.org/news");
        assertEquals("org.browser", shadowOf(activity).getNextStartedActivity().getPackage());
    }

    private static Intent view(String uri) {
        // A null uri gives a VIEW intent without data, used for the no-data case.
        return new Intent(Intent.ACTION_VIEW, uri == null ? null : Uri.parse(uri));
    }

    private android.content.SharedPreferences prefs() {
        return app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void modes(int currentId, Display.Mode... modes) throws Exception {
        // changeDisplay is not public, so it is called by reflection on display 0, the default
        // display, to set the supported modes and the current mode id.
        Method change = ShadowDisplayManager.class.getDeclaredMethod("changeDisplay", int.class, Consumer.class);
        change.setAccessible(true);
        change.invoke(null, 0, (Consumer<DisplayConfig>) config -> {
            config.supportedModes = modes;
            config.modeId = currentId;
        });
        ShadowDisplayManager.setSupportedModes(0, modes);
        // Idling the main looper delivers the display change before the caller asserts on the
        // rates.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class, so a field inherited from a superclass
        // raises NoSuchFieldException.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
