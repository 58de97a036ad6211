/*
 * An ApolloPlayerActivity subclass that loads two native libraries when the class loads. In
 * onCreate it lets the window draw into short-edge display cutouts before the parent's onCreate
 * runs, then starts voice, NssGamePlugin and AppsFlyer. The data URI of any VIEW intent, whether
 * it arrives at launch or through onNewIntent, is written to a private SharedPreferences file
 * under "DeepLinkData". Public query methods report notch presence and size, screen size, refresh
 * rates and the board platform. GetNotchExist fills fNotchWidth, which GetNotchWidth only reads,
 * so GetNotchExist must run first for a nonzero width. A storage permission request is made once,
 * on the first window focus change.
 */
package com.tencent.tmgp.speedmobile;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.display.DisplayManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.WindowInsets;
import android.view.WindowManager;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.appsflyer.AppsFlyerLib;
import com.tencent.gcloud.voice.GCloudVoiceEngine;
import com.tencent.imsdk.android.base.IMSDKErrCode;
import com.tsf4g.apollo.ApolloPlayerActivity;

import java.lang.reflect.Method;

public class speedmobile extends ApolloPlayerActivity {
    /**
     * Set to true before the first permission check, so CheckAndGrantPermission runs at most once
     * per activity instance, however often focus changes.
     */
    private boolean isPermissionCheck = false;
    private static String DEEP_LINK_URL_KEY = "DeepLinkData";
    public static final int VIVO_FILLET = 0x00000008;  // 是否有圆角
    public static final int VIVO_NOTCH = 0x00000020;  // 是否有凹槽
    /**
     * Stays 0 until HasNotchAtAndroidP or GetNotchExist assigns it, and nothing here resets it, so
     * once it is positive GetNotchExist keeps returning true.
     */
    private float fNotchWidth = 0.0f;
    static {
        // Loaded once, when the class is initialised, before any instance or lifecycle callback
        // exists.
        System.loadLibrary("AkSoundEngine");
        System.loadLibrary("GCloudVoice");
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The parent's own permission request is switched off; this class requests storage access
        // from onWindowFocusChanged instead, and subclasses can replace that step.
        super.setEnableRequestPermission(false);
        Log.i("speedmobile", "ApolloTest onCreate");
        // The cutout mode is written into the window attributes before the parent's onCreate runs,
        // and only on API 28 and above, where the field exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(layoutParams);
            Log.i("speedmobile", "android P Api");
        }
        super.onCreate(savedInstanceState);
        GCloudVoiceEngine.getInstance().init(getApplicationContext(), this);
        NssGamePlugin.getInstance().SetContext(this);

        Intent intent = getIntent();
        // A cold-start deep link: only VIEW intents are saved, so a plain launcher start leaves
        // any earlier stored link in place.
        if(null != intent && "android.intent.action.VIEW".equals(intent.getAction()))
        {
            SaveUrl(intent);
        }

        // The same visibility flags are applied again in onResume, so they are restored each time
        // the activity comes back to the foreground.
        getWindow().getDecorView().setSystemUiVisibility(0x1e06);

        InitAppsflyer();
    }
	
	private void InitAppsflyer() {
        // init appsflyer
        AppsFlyerLib.getInstance().setDebugLog(Utils.getMetaBool(this, "IMSDK_DEBUG", false));
        // The Android ID is passed to AppsFlyer only when this manifest meta-data flag is true; by
        // default it is skipped.
        if (Utils.getMetaBool(this, "IMSDK_APPSFLYER_ANDROID_ID_ENABLE", false)) {
            String androidId = Utils.getAndroidId();
            AppsFlyerLib.getInstance().setAndroidIdData(androidId);
        }
        String appsFlyerKey = Utils.getMetaString(this, "IMSDK_APPSFLYER_KEY", "");
        AppsFlyerLib.getInstance().start(getApplication(), appsFlyerKey);

        // A failure while initialising error codes is only logged, so the rest of startup still
        // goes ahead.
        try {
            // init errcode
            IMSDKErrCode.initialize(getApplicationContext());
        } catch (Exception e) {
            Log.e("speedmobile", e.getMessage());
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("speedmobile resultCode", Integer.toString(resultCode));

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent){
        Log.i("speedmobile", "onNewIntent");

        super.onNewIntent(intent);
        // A warm deep link reaches the running activity here. It uses the same VIEW filter, and
        // saving it overwrites the previously stored URL under the same key.
        if(null != intent && "android.intent.action.VIEW".equals(intent.getAction()))
        {
            SaveUrl(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        getWindow().getDecorView().setSystemUiVisibility(0x1e06);

        Log.i("speedmobile", "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();

        Log.i("speedmobile", "onPause");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Log.i("speedmobile", "onDestroy");
    }

    @Override
    protected void onStart() {
        super.onStart();

        Log.i("speedmobile", "onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();

        Log.i("speedmobile", "onStop");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The flag is set before the call, so a denied or failed request is never retried on later
        // focus changes.
        if(!isPermissionCheck){
            isPermissionCheck = true;
            CheckAndGrantPermission();
        }

        Log.i("speedmobile", "onWindowFocusChanged");
    }

    protected void CheckAndGrantPermission() {
        // Runtime permission checks apply only from API 23; on older versions the permission is
        // granted at install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasSDCardPerm = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (hasSDCardPerm != PackageManager.PERMISSION_GRANTED) {
                // The rationale check only adds a log line; the request below is made either way.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Log.i("speedmobile", "User denied last request for WRITE_EXTERNAL_STORAGE Permission");
                }
                Log.i("speedmobile", "speedmobile onCreate, requestPermissions: READ_PHONE_STATE && WRITE_EXTERNAL_STORAGE");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
            }

        }
    }

    /**
     * An intent with no data URI stores nothing, so the previous value stays.
     */
    private void SaveUrl(Intent intent){
        Uri urldata = intent.getData();
        if(null != urldata){
            SaveStringToPlayerPrefs(urldata.toString(), DEEP_LINK_URL_KEY);
        }
    }

    private void SaveStringToPlayerPrefs(String value,String key) {
        Log.i("speedmobile", "SaveStringToPlayerPrefs() " + key + ":" + value);

        Context context = getApplicationContext();
        Log.i("speedmobile", "getPackageName= " + context.getPackageName());
        // The file name is the package name plus ".v2.playerprefs", e.g.
        // "com.example.app.v2.playerprefs".
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName() + ".v2.playerprefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = sp.edit();
        mEditor.putString(key, value);
        // commit writes synchronously, so the read-back logged below sees the new value.
        mEditor.commit();

        Log.i("speedmobile", "getDeeplink= " + sp.getString(key, ""));
    }

    /**
     * HasNotchAtAndroidP runs first; after it, the vendor checks are tried in a fixed order and
     * the first that returns true sets the width. Example: on API 28 with a top safe inset of 100,
     * this returns true with width 100 and no vendor check is called.
     */
    public boolean GetNotchExist(){
        HasNotchAtAndroidP();

        if (fNotchWidth > 0.0){
            return true;
        }else if (hasNotchAtOPPO()){
            fNotchWidth = 80.0f;
            return true;
        }else if (hasNotchAtVivo()){
            fNotchWidth = 80.0f;
            return true;
        }else if (hasNotchAtHuawei()){
            fNotchWidth = getNotchHeightAtHuawei();
            return true;
        }else if (hasNotchAtMI()){
            fNotchWidth = getStatusBarHeight();
            return true;
        }
        return false;
    }

    public void HasNotchAtAndroidP(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Insets are null while the decor view is not attached, and in that case fNotchWidth
            // keeps its previous value.
            WindowInsets windowInsets = getWindow().getDecorView().getRootWindowInsets();
            if (null == windowInsets)
            {
                return;
            }

            DisplayCutout displayCutout = windowInsets.getDisplayCutout();
            if (displayCutout != null) {
                Log.i("speedMod", "has notch");
                for (Rect rect : displayCutout.getBoundingRects()) {
                    Log.i("speedMod", "rect=" + rect);
                }

                int top = displayCutout.getSafeInsetTop();
                int botton = displayCutout.getSafeInsetBottom();
                int right = displayCutout.getSafeInsetRight();
                int left = displayCutout.getSafeInsetLeft();
                Log.i("speedMod", "top=" + top + ", " + "botton=" + botton + ", " + "left=" + left + ", " + "right=" + right);

                // Each positive side overwrites the one before it, so right outranks left, left
                // outranks bottom, and bottom outranks top. Example: top=80 and bottom=40 gives
                // 40.
                if (top > 0){
                    fNotchWidth = top;
                }
                if (botton > 0){
                    fNotchWidth = botton;
                }
                if (left > 0){
                    fNotchWidth = left;
                }
                if (right > 0){
                    fNotchWidth = right;
                }
            }
        }
    }

    public String GetPhoneScreenSize(){
        Point realPoint = new Point();
        // getRealSize includes the system decoration areas, and the result is "x,y", such as
        // "1080,2340".
        getWindowManager().getDefaultDisplay().getRealSize(realPoint);
        return realPoint.x+","+realPoint.y;
    }

    public boolean hasNotchAtOPPO() {
        return getApplicationContext().getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    public boolean hasNotchAtVivo(){
        try {
            boolean isFeatureSupport = false;

            try {
                ClassLoader cl = getApplicationContext().getClassLoader();
                Class ftFeature = cl.loadClass("android.util.FtFeature");
                Method get = ftFeature.getMethod("isFeatureSupport", int.class);
                // The class object is passed as the receiver, which reflection ignores for a
                // static method.
                Object isSupport = get.invoke(ftFeature, VIVO_NOTCH);
                isFeatureSupport = Boolean.TRUE.equals(isSupport);
                // A notch needs the vendor's flag. The width is then divided by the height, so a
                // 2340x1080 decor gives about 2.17, which counts as a notch; anything below 2.0 does not.
                float width = getWindow().getDecorView().getWidth(), height = getWindow().getDecorView().getHeight();
                return isFeatureSupport && !(width / height < 2.0f);
            }
            catch(ClassNotFoundException e){
                Log.e("Notch", "hasNotchAtVivo ClassNotFoundException");
            }
            catch(NoSuchMethodException e)
            {
                Log.e("Notch", "hasNotchAtVivo NoSuchMethodException");
            }
            catch(Exception e)
            {
                Log.e("Notch", "hasNotchAtVivo Exception");
                // Any other failure returns whatever flag was read before it, which is false if
                // invoke itself threw.
                return isFeatureSupport;
            }
        }
        catch(Throwable tr)
        {
        }
        return false;
    }

    public boolean hasNotchAtMI() {
        // A missing property, or any failure in the reflection, yields the default 0, which means
        // no notch.
        return  getSysPropertyInt("ro.miui.notch", 0) == 1;
    }

    public int getStatusBarHeight() {
        int statusBarHeight = 0;
        Resources res = getApplicationContext().getResources();
        // getIdentifier returns 0 when the resource is absent, and the height then stays 0.
        int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = res.getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    public boolean hasNotchAtHuawei(){
        try
        {
            try
            {
                ClassLoader cl = getApplicationContext().getClassLoader();
                Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
                Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
                Object isHuawei = get.invoke(HwNotchSizeUtil);
                if (Boolean.TRUE.equals(isHuawei))
                {
                    return true;
                }
            }
            catch(ClassNotFoundException e)
            {
                Log.e("Notch", "hasNotchAtHuawei ClassNotFoundException");
            }
            catch(NoSuchMethodException e)
            {
                Log.e("Notch", "hasNotchAtHuawei NoSuchMethodException");
            }
            catch(Exception e)
            {
                Log.e("Notch", "hasNotchAtHuawei Exception");
            }
        }
        catch(Throwable tr)
        {
        }
        return false;
    }

    public int getNotchHeightAtHuawei(){
        try
        {
            try
            {
                ClassLoader cl = getApplicationContext().getClassLoader();
                Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
                Method get = HwNotchSizeUtil.getMethod("getNotchSize");
                // The element at index 1 is returned. A shorter array, or a return value that is
                // not an int[], throws an exception that is caught, and the method returns 0.
                int ret[] = (int [])get.invoke(HwNotchSizeUtil);
                return ret[1];
            }
            catch(ClassNotFoundException e)
            {
                Log.e("Notch", "getNotchSizeAtHuawei ClassNotFoundException");
            }
            catch(NoSuchMethodException e)
            {
                Log.e("Notch", "getNotchSizeAtHuawei NoSuchMethodException");
            }
            catch(Exception e)
            {
                Log.e("Notch", "getNotchSizeAtHuawei Exception");
            }
        }
        catch(Throwable tr)
        {
        }
        return 0;
    }

    public float GetNotchWidth(){
        return fNotchWidth;
    }

    /**
     * Reaches SystemProperties by reflection; any failure is printed and defaultValue is returned.
     */
    public static int getSysPropertyInt(String key, int defaultValue) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("getInt", String.class, int.class);
            // invoke returns an Object, and the cast unboxes it to int.
            return (int) get.invoke(c, key, defaultValue);
        } catch (Exception  e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    public static void setSysProperty(String key,String value)
    {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method method = c.getMethod("set", String.class,String.class);
            method.invoke(c,key,value);
        } catch (Exception  e) {
            e.printStackTrace();
        }
    }

    public void openCustomTab(String url) {
        Log.d("speedmobile", "openCustomTab url ---begin:" + url);
        // When no package is chosen, the intent carries no package, so the system chooses the
        // handler for the URL.
        String packageNameToUse = CustomTabsHelper.getPackageNameToUse(this);
        Log.d("speedmobile", "packageName :" + packageNameToUse);
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        CustomTabsIntent customTabsIntent = builder.build();

        if (null != packageNameToUse) {
            customTabsIntent.intent.setPackage(packageNameToUse);
        }

        //Redirecting to browser/customtab
        customTabsIntent.launchUrl(this, Uri.parse(url));
        Log.d("speedmobile", "openCustomTab url ---end:" + Uri.parse(url));
    }

    /**
     * ret starts at 60, so modes below 60 Hz never lower it; it ends as the highest rate among the
     * supported modes. On API levels below 23 or on any exception, the value reached so far is
     * returned.
     */
    public int getDeviceSupportRefreshRate() {
        int ret = 60;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            try
            {
                DisplayManager dm = (DisplayManager) getApplicationContext().getSystemService(Context.DISPLAY_SERVICE);
                Display mDisplay = dm.getDisplay(Display.DEFAULT_DISPLAY);
                if (mDisplay == null)
                {
                    return ret;
                }
                Display.Mode[] modes = mDisplay.getSupportedModes();
                for (Display.Mode mode : modes) {
                    // The cast truncates toward zero. For example, 89.9 becomes 89 and then snaps
                    // to 90 below; 144 matches none of the three bands and stays 144.
                    int curRate = (int) mode.getRefreshRate();
                    if (curRate > ret)
                    {
                        ret = curRate;
                    }
                }
                // Only values within 4 of 60, 90 or 120 are rounded to that value.
                if (Math.abs(ret - 60) < 5)
                {
                    ret = 60;
                }
                else if (Math.abs(ret - 90) < 5)
                {
                    ret = 90;
                }
                else if (Math.abs(ret - 120) < 5)
                {
                    ret = 120;
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
                Log.e("DeviceSupRefreshRate", "get device support refreshRate exception.");
            }
        }
        return ret;
    }

    public int getDeviceCurrentRefreshRate() {
        int ret = 60;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            try
            {
                DisplayManager dm = (DisplayManager) getApplicationContext().getSystemService(Context.DISPLAY_SERVICE);
                Display mDisplay = dm.getDisplay(Display.DEFAULT_DISPLAY);
                if (mDisplay == null)
                {
                    return ret;
                }
                // Reads the active mode rather than the maximum, so this can drop below 60. For
                // example, 48 Hz stays 48 because it is not within 4 of any band.
                ret = (int)mDisplay.getMode().getRefreshRate();
                if (Math.abs(ret - 60) < 5)
                {
                    ret = 60;
                }
                else if (Math.abs(ret - 90) < 5)
                {
                    ret = 90;
                }
                else if (Math.abs(ret - 120) < 5)
                {
                    ret = 120;
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
                Log.e("DeviceCurRefreshRate", "get device current refreshRate exception.");
            }
        }
        return ret;
    }

    public String GetCPUPlatform()
    {
        // The value is "unknown" when the property can't be read.
        return getProperty("ro.board.platform");
    }

    private String getProperty(String propName) {
        String value = "unknown";
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getMethod("get", String.class, String.class);
            // Failures are swallowed, so callers receive "unknown" rather than an exception.
            value = (String) method.invoke(clazz, propName, "unknown");
        } catch (Exception e) {
        }
        return value;
    }

}
