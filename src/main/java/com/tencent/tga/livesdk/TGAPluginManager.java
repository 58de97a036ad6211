/*
 * Bridges a Unity game to a dynamically loaded live-streaming plugin APK and decides when that
 * plugin may be opened. init parses the account data, then obtains an APK in one of three ways: it
 * copies the bundled asset, copies an external local file whose signature matches the stored one,
 * or reuses the stored file. It then calls reqUpdate, whose success callback sets available from
 * the server's tv_switch and loads the APK on a background executor. firePlugin either starts a
 * plugin screen right away or, while the load is still running, sets waitingInstallFinish so the
 * install runnable starts it when loading ends. All state sits in one lazily created singleton,
 * and plugin-to-SDK requests come back through the callback that setCallBack registers.
 */
package com.tencent.tga.livesdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.tgahttp.Configs.Configs;
import com.loopj.android.tgahttp.httputil.HttpBaseUrlProxy;
import com.ryg.DLCallBackManager;
import com.ryg.dynamicload.internal.DLIntent;
import com.ryg.dynamicload.internal.DLPluginManager;
import com.ryg.dynamicload.internal.DLPluginPackage;
import com.ryg.utils.DLUtils;
import com.ryg.utils.LOG;
import com.tencent.tga.livesdk.pluginmanger.SpManager;
import com.tencent.tga.livesdk.uitl.FileUtils;
import com.tencent.tga.livesdk.uitl.MD5;
import com.tencent.tga.livesdk.uitl.NoDoubleClickUtils;
import com.tencent.tga.livesdk.uitl.SignUitl;
import com.tencent.tga.livesdk.uitl.VersionUtil;
import com.tencent.tga.livesdk.update.bean.ConfigRsp;
import com.tencent.tga.livesdk.update.proxy.UpdateProxy;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class TGAPluginManager {
    /**
     * Taken once from UnityPlayer.currentActivity in the constructor, and used for assets,
     * preferences, the package manager and every plugin start.
     */
    private final Activity activity;
    private static final String TAG = "TGAPluginManager";
    /**
     * Static, but assigned in the constructor. Both copy methods write baseApk.apk into this
     * private directory.
     */
    private static String pluginFolder = null;

    /**
     * Volatile because the HTTP callback writes it while Unity-facing calls read it. init sets it
     * false before each update request, and only a successful response with tv_switch 1 sets it
     * true.
     */
    private volatile boolean available = false;
    /**
     * Set true before the load is attempted and never reset in this class, so at most one load is
     * tried per manager, even if that load fails.
     */
    private boolean installed = false;
    /**
     * Set when a fire arrives before the package is loaded. The install runnable then starts the
     * activity at the stored position. Both flags are read and written under this manager's lock.
     */
    private boolean waitingInstallFinish = false;
    /**
     * Assigned only in init's branch that reuses an existing stored APK.
     */
    private boolean newApkValid = false;

    /**
     * Two worker threads run the APK copy tasks and the background install.
     */
    private Executor executor = Executors.newFixedThreadPool(2);

    public PluginAccountBean mPluginAccountBean;
    /**
     * Written by the copy methods, by init's reuse branch and by the update callback. A null value
     * when installApk runs marks the plugin unavailable.
     */
    private volatile String apkPath;
    private static TGAPluginManager sManagerInstance;
    /**
     * Non-null only after the install runnable has loaded the APK. firePluginInner and
     * startActivity treat it as the "loaded" signal.
     */
    private DLPluginPackage dlPluginPackage;
    /**
     * Defaults to "0" and is replaced by the plugin's callback 5 with the string form of args'
     * "MatchType". A missing key yields "null".
     */
    public String mMatchType = "0";

    /**
     * Stays null if the asset cannot be read. It is handed to the plugin when the plugin calls
     * back with what 2.
     */
    private Typeface font;

    /**
     * Needs UnityPlayer.currentActivity to be set, otherwise getDir throws. Font loading is
     * wrapped in a catch so a missing asset does not stop construction.
     */
    private TGAPluginManager() {
        mPluginAccountBean = new PluginAccountBean();
        activity = UnityPlayer.currentActivity;
        pluginFolder = activity.getDir("tga_live_plugin", Context.MODE_PRIVATE).getPath();
        try {
            font = Typeface.createFromAsset(activity.getAssets(), "fonts/FontBold.TTF");
            Log.e(TAG, font == null ? "font is null" : "font is : " + font.toString());
        } catch (Throwable error) {
            Log.e(TAG, "get font error : " + error.getMessage());
        }
    }

    /**
     * Lazily builds the single manager. The lock keeps two concurrent first calls from creating
     * two instances.
     */
    private synchronized static TGAPluginManager getManager() {
        if (sManagerInstance == null) {
            sManagerInstance = new TGAPluginManager();
        }
        return sManagerInstance;
    }

    /**
     * The no-argument form is the same as asking about position 1.
     */
    public static boolean available() {
        Log.e(TAG, "available called");
        return available(1);
    }

    /**
     * Positions 1, 45, 49 and 50 just report available. Position 3 also needs the pop-TV switch
     * and a popwindowParam with a non-null resultstr and result 0; for example, with available
     * true but popwindowParam still null, position 3 answers false. Any other position answers
     * false.
     */
    public static boolean available(int pos) {
        boolean result;
        switch (pos) {
            case 1:
            case 45:
            case 49:
            case 50:
                result = getManager().available;
                Log.e(TAG, String.format("pos = %s ; available = %s", pos, result));
                break;
            case 3:
                boolean popWindowReady = getManager().mPluginAccountBean.popwindowParam != null
                        && getManager().mPluginAccountBean.popwindowParam.resultstr != null
                        && getManager().mPluginAccountBean.popwindowParam.result == 0;
                result = getManager().available
                        && getManager().mPluginAccountBean.isPopTvOpen && popWindowReady;
                Log.e(TAG, String.format("pos = %s ; available = %s", pos, result));
                break;
            default:
                result = false;
                LOG.e(TAG, String.format("pos = %s ; available = %s", pos, result));
                break;
        }
        return result;
    }

    /**
     * Unity entry point that must run before firePlugin is useful. Every failure inside is caught
     * and only logged, so the caller never sees an exception.
     */
    public static void init(String data) {
        try {
            // Only API levels 18 to 100 do anything. On older devices available stays false and
            // nothing is requested.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && Build.VERSION.SDK_INT <= 100) {
                TGAPluginTool.initTGAPlugin();
                final TGAPluginManager manager = getManager();
                // Cleared so that the !available guard in reqUpdate lets a fresh request go out.
                manager.available = false;
                TGAPluginTool.initAccountData(manager, data);
                TGAPluginTool.initHttpParameter(manager.mPluginAccountBean);
                PluginAccountBean bean = manager.mPluginAccountBean;
                LOG.e(TAG, "manager.gameObjName = " + bean.gameObjName + " manager.gameMethod = " + bean.gameMethod);
                LOG.e(TAG, String.format("appid = %s ,token = %s ,accountType = %s ,areaid = %s ,openid = %s " +
                                ",nikeName = %s ,faceUrl = %s ,gameVersion = %s  unityVersion = %s  uid = %s " +
                                "gameObjName = %s gameMethd = %s  manager.userLevel = %s",
                        bean.appid, TextUtils.isEmpty(bean.token) ? "" : "***", bean.accountType, bean.areaid, bean.openid,
                        bean.nikeName, bean.avatarUrl, bean.gameVersion, bean.unityVersion, bean.gameUid,
                        bean.gameObjName, bean.gameMethod, bean.userLevel));

                // 是否使用本地更新
                if (Configs.isLocalUpdate) {
                    LOG.e(TAG, "local update");
                    // Compares the signature MD5 of the stored APK with that of
                    // tgaLivePlugin/local/plugin.apk on external storage. If they differ, or
                    // either is empty, nothing is copied and no update request is sent, so
                    // available stays false.
                    Runnable r = new Runnable() {
                        @Override
                        public void run() {
                            String apkPath = SpManager.getNewApkFile(manager.activity);
                            String localApkPath = Environment.getExternalStorageDirectory().toString() +  File.separator + "tgaLivePlugin" +
                                    File.separator + "local" + File.separator + "plugin.apk";
                            String apkMD5 = SignUitl.getApkSignatureMD5(UnityPlayer.currentActivity, apkPath);
                            String localApkMD5 = SignUitl.getApkSignatureMD5(UnityPlayer.currentActivity, localApkPath);

                            LOG.e(TAG, String.format("local update apkPath = %s apkMD5 = %s ",apkPath, apkMD5));
                            LOG.e(TAG, String.format("local update localApkPath = %s localApkMD5 = %s",localApkPath, localApkMD5));
                            if(!TextUtils.isEmpty(apkMD5) && !TextUtils.isEmpty(localApkMD5) && apkMD5.equals(localApkMD5)){
                                manager.copyLocalApk(localApkPath);
                            }

                        }
                    };
                    manager.executor.execute(r);
                } else {
                    String newApkFile = SpManager.getNewApkFile(manager.activity);
                    boolean newHostVersion = SpManager.newHostVersion(manager.activity);
                    // The bundled asset is recopied when the host version is new, when no APK path
                    // is stored, or when the stored file has disappeared.
                    if (newHostVersion || TextUtils.isEmpty(newApkFile) || !(new File(newApkFile)).exists()) {
                        LOG.e(TAG, "apk file not found, start copy");
                        Runnable r = new Runnable() {
                            @Override
                            public void run() {
                                manager.copyApkAndFireRequest();
                            }
                        };
                        manager.executor.execute(r);
                    } else {
                        LOG.e(TAG, "apk file found, sending reqUpdate");
                        // Even when the stored APK is invalid, the request still goes out, with
                        // version "0" and an empty MD5.
                        manager.newApkValid = SpManager.isNewApkValid(manager.activity);
                        String version = "0";
                        String md5 = "";
                        if (manager.newApkValid) {
                            manager.apkPath = SpManager.getNewApkFile(manager.activity);
                            version = SpManager.getNewApkVersion(manager.activity);
                            md5 = SpManager.getNewApkMd5(manager.activity);
                        } else {
                            manager.available = false;
                        }

                        manager.reqUpdate(md5, version);
                    }
                }
            }

        } catch (Throwable e) {
            LOG.e(TAG, "Configs.Debug error");
        }
    }

    /**
     * Returns false only when an exception escapes, after Unity has been sent type 14. A call
     * filtered as a double click returns true without firing anything. The plugin callback is
     * registered again after each real fire.
     */
    public static boolean firePlugin(String token, int pos) {
        boolean result = true;
        try {
            Log.e(TAG, "firePlugin time" + System.currentTimeMillis());
            if (!NoDoubleClickUtils.isDoubleClick()){
                getManager().firePluginInner(token, pos);
                setCallBack();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            getManager().callUnity(14);
            result = false;
        }
        return result;
    }

    /**
     * Forwards Unity's invitation data to the plugin as request 1 under the "Message" key. It does
     * nothing if the plugin has not registered a callback.
     */
    public static void battleInvitation(String data) {
        LOG.e(TAG, "battleInvitation");
        DLCallBackManager.Plugin2SDK pluginCallback = DLCallBackManager.getPluginCallback();
        if (pluginCallback != null) {
            Map<String, Object> args = new HashMap<>(1);
            args.put("Message", data);
            pluginCallback.callback(1, args);
        }
    }

    /**
     * Stores the string for later JSON building. Any exception is logged rather than passed to
     * Unity.
     */
    public static void initPlayInfo(String info) {
        try {
            LOG.e(TAG, "initPlayInfo : " + info);
            getManager().mPluginAccountBean.playInfo = info;
        } catch (Exception ex) {
            LOG.e(TAG, "initPlayInfo error : " + ex.getMessage());
        }
    }

    /**
     * Handles requests from the plugin: 1 sends the Integer "type" arg to Unity, 2 returns the
     * font, 4 hands the activity back through initNet, and 5 records the match type and then fires
     * POP_TO_TV with the stored token. Every other case returns 0.
     */
    private static void setCallBack() {
        DLCallBackManager.setCallBack(new DLCallBackManager.SDK2Plugin() {

            @Override
            public Object callback(int what, Map<String, Object> args) {
                if (what == 1) {
                    getManager().callUnity((Integer) args.get("type"));
                } else if (what == 2) {
                    return getManager().font;
                }else if ( what == 4){
                    initNet();
                } else if (what == 5){
                    if(args != null){
                    try{
                        getManager().mMatchType = args.get("MatchType") + "";
                        LOG.e(TAG, "mMatchType : " + getManager().mMatchType);
                    }catch (Exception e){
                        LOG.e(TAG, "DLCallBackManager.setCallBack error : " + e.getMessage());
                    }
                }
                    getManager().firePluginInner(Configs.POP_TO_TV);
                }
                return 0;
            }

        });
    }

    /**
     * Reuses the token from the last firePlugin call, for fires that the plugin itself triggers.
     */
    private void firePluginInner(int pos) {
        firePluginInner(mPluginAccountBean.token, pos);
    }

    /**
     * Token and position are stored before the available check, so the install runnable can later
     * start the right screen. When available is false the call does nothing.
     */
    private synchronized void firePluginInner(String token, int pos) {
        LOG.e(TAG, "firePluginInner....." + available);
        LOG.d(TAG, pos + " token " + (TextUtils.isEmpty(token) ? "" : "***"));
        mPluginAccountBean.token = token;
        mPluginAccountBean.position = pos;

        if (available) {
            // If a background install is already running, installed is true and installApk(false)
            // returns at once. The running install then sees waitingInstallFinish and opens the
            // screen.
            if (dlPluginPackage == null) {
                LOG.d(TAG, "waiting install");
                waitingInstallFinish = true;
                installApk(false);
            } else {
                startActivity(pos);
            }
        }
    }

    /**
     * Chooses the launch path: UNITY_TO_POP opens the window player, online mode starts the live
     * player with account JSON, and otherwise an explicit DLIntent to the package's default
     * activity is started.
     */
    private void startActivity(int pos) {
        if (dlPluginPackage == null) {
            LOG.e(TAG, "load apk failed, cannot fire plugin");
            return;
        }
        DLPluginPackage pluginPackage = dlPluginPackage;
        LOG.d(TAG, mPluginAccountBean.accountType + " token " + pluginPackage.defaultActivity);
        if (pos == Configs.UNITY_TO_POP) {
            // Uses the same readiness test as position 3 in available(int). When it fails, only a
            // log line is written and no screen opens.
            boolean popWindowReady = mPluginAccountBean.isPopTvOpen
                    && mPluginAccountBean.popwindowParam != null
                    && mPluginAccountBean.popwindowParam.resultstr != null
                    && mPluginAccountBean.popwindowParam.result == 0;
            if (popWindowReady) {
                LOG.e(TAG, "请求弹窗电视台信息中开关打开");
                try {
                    String pop_account_info = TGAPluginTool.initPopTvJson(getManager());
                    DLPluginManager.getInstance(activity).playWindowPlayer(activity, pop_account_info);
                } catch (Throwable e) {
                    LOG.e(TAG, "json :" + e.getMessage());
                }

                LOG.e(TAG, "配置中弹窗电视台开启");
            } else {
                LOG.e(TAG, "配置中弹窗电视台关闭");
            }
        } else {
            // Errors while building the JSON or starting the player are caught and logged, so
            // nothing reaches the fire call.
            if (Configs.isOnline) {
                try {
                    String account_info = TGAPluginTool.initDialogJson(getManager());
                    DLPluginManager.getInstance(activity).startLivePlayer(activity, account_info);
                } catch (Throwable e) {
                    e.printStackTrace();
                    LOG.e(TAG, "json :" + e.getMessage());
                }
            } else {
                DLIntent intent = new DLIntent(pluginPackage.packageName, pluginPackage.defaultActivity);
                TGAPluginTool.initActivityIntent(intent, getManager());
                DLPluginManager.getInstance(activity).startPluginActivity(activity, intent);
            }
        }
    }

    /**
     * Sends a one-field JSON string to Unity; for example, type 14 becomes {"type":14}.
     */
    public void callUnity(int type) {
        UnityPlayer.UnitySendMessage(mPluginAccountBean.gameObjName, mPluginAccountBean.gameMethod, "{\"type\":" + type + "}");
        if (Configs.Debug) {
            LOG.e(TAG, "UnitySendMessage finish " + mPluginAccountBean.gameObjName + "  " + mPluginAccountBean.gameMethod + " msg {\"type\":" + type + "}");
        }
    }

    /**
     * Hands the current activity to the plugin as request 2 under "Message". It does nothing if
     * the plugin has no callback registered.
     */
    public static void initNet() {
        LOG.e(TAG,"initNet");
        DLCallBackManager.Plugin2SDK pluginCallback = DLCallBackManager.getPluginCallback();
        if (pluginCallback != null) {
            Map<String, Object> args = new HashMap<>(1);
            args.put("Message", getManager().activity);
            pluginCallback.callback(2, args);
        }
    }

    /**
     * Copies the asset livesdk/plugin.apk to baseApk.apk, hashes it and reads its versionCode. The
     * stored info and Configs.plugin_version are updated only if the archive parses; otherwise the
     * request is sent with version "0". On IOException no request is sent.
     */
    private void copyApkAndFireRequest() {
        File apkFile = new File(pluginFolder + "/baseApk.apk");
        try {
            InputStream is = activity.getAssets().open("livesdk/plugin.apk");
            OutputStream os = new FileOutputStream(apkFile);
            FileUtils.copyStream(is, os);
            LOG.e(TAG, "copy baseApk finish, start reqUpdate");
            String path = apkFile.getPath();
            String md5 = MD5.bufferToString(MD5.digest(apkFile));
            PackageInfo pi = null;
            if (activity != null && activity.getPackageManager() != null) {
                pi = activity.getPackageManager().getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
            }
            String versionCode = "0";
            if (pi != null) {
                versionCode = pi.versionCode + "";
                SpManager.setNewApkInfo(activity, path, versionCode, 1, md5);
                Configs.plugin_version = pi.versionCode;
            }
            // Set whether or not the archive parsed, so the request is still tied to this file.
            apkPath = path;
            reqUpdate(md5, versionCode);
        } catch (IOException e) {
            LOG.e(TAG, "copyApkAndFireRequest error : " + e.getMessage());
        }
    }

    /**
     * Copies into a .tmp file first, so a mismatched or failed copy never overwrites the existing
     * baseApk.apk. The copy must carry the same signature MD5 as the APK stored in SpManager
     * before it is renamed into place.
     */
    private void copyLocalApk(String localApkPath) {
        File apkFile = new File(pluginFolder + "/baseApk.apk");
        File tmpFile = new File(pluginFolder + "/baseApk.apk.tmp");

        try {
            String expectedMD5 = SignUitl.getApkSignatureMD5(UnityPlayer.currentActivity, SpManager.getNewApkFile(activity));

            InputStream is = new FileInputStream(new File(localApkPath));
            OutputStream os = new FileOutputStream(tmpFile);

            FileUtils.copyStream(is, os);

            String copiedMD5 = SignUitl.getApkSignatureMD5(UnityPlayer.currentActivity, tmpFile.getPath());
            // An empty hash on either side counts as a mismatch, so an unreadable file is never
            // installed.
            if (TextUtils.isEmpty(expectedMD5) || TextUtils.isEmpty(copiedMD5) || !expectedMD5.equals(copiedMD5)) {
                LOG.e(TAG, "copy local baseApk signature mismatch");
                tmpFile.delete();
                return;
            }
            // The renamed file replaces baseApk.apk. If the rename fails, the temp file is removed
            // and no request is sent.
            if (!tmpFile.renameTo(apkFile)) {
                LOG.e(TAG, "copy local baseApk rename failed");
                tmpFile.delete();
                return;
            }
            LOG.e(TAG, "copy local baseApk finish, start reqUpdate");
            String path = apkFile.getPath();

            String md5 = MD5.bufferToString(MD5.digest(apkFile));

            String versionCode = "0";
            if (activity != null && activity.getPackageManager() != null) {
                PackageInfo  pi = activity.getPackageManager().getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
                if (pi != null) {
                    versionCode = pi.versionCode + "";
                    SpManager.setNewApkInfo(activity, path, versionCode, 1, md5);
                }
            }
            apkPath = path;
            reqUpdate(md5, versionCode);

        } catch (Exception e) {
            LOG.e(TAG, "copyLocalApk exception : " + e.getMessage());
        }
    }

    /**
     * Reads the stored APK version into Configs.plugin_version, which loadApk later receives. A
     * missing or non-numeric value leaves the previous value in place.
     */
    public void initConfigVersion() {
        try {
            Configs.plugin_version = Integer.parseInt(SpManager.getNewApkVersion(activity).trim());
            if (Configs.Debug) {
                LOG.e(TAG, "plugin_version" + Configs.plugin_version);
            }
        } catch (Throwable throwable) {
            LOG.e(TAG, "Configs.plugin_version init error : " + throwable.getMessage());
        }
    }

    /**
     * The request is sent only when gameVersion, appid and openid are non-empty and the plugin is
     * not yet available. Otherwise the method returns silently and nothing is installed.
     */
    private void reqUpdate(String clientPluginMd5, String clientPluginVer) {
        initConfigVersion();
        if (!TextUtils.isEmpty(mPluginAccountBean.gameVersion) && !TextUtils.isEmpty(mPluginAccountBean.appid)
                && !TextUtils.isEmpty(mPluginAccountBean.openid) && !getManager().available) {
            LOG.e(TAG, TGAPluginTool.DEVICE_NAME + " start reqUpdate clientPluginVer: " + clientPluginVer);
            final UpdateProxy updateProxy = new UpdateProxy();
            final UpdateProxy.Param updateParam = new UpdateProxy.Param();
            VersionUtil.getMachineCode(getManager().activity);
            TGAPluginTool.initUpdateProxyParam(updateParam, mPluginAccountBean, clientPluginMd5, clientPluginVer);
            updateProxy.postReq( activity, new HttpBaseUrlProxy.Callback() {
                @Override
                public void onSuc(int data) {
                    try {
                        LOG.e(TAG, "请求成功 reqUpdate Data" + " = " + data);
                        // The parsed response is read from updateParam rather than from the int
                        // the callback receives.
                        ConfigRsp rsp = updateParam.configRsp;
                        if (rsp != null && rsp.result == 0) {
                            mPluginAccountBean.configInfo = rsp;
                            // tv_switch 1 turns the plugin on; popup_window_entry 1 separately
                            // opens the pop-TV entry used by position 3.
                            boolean pluginAvail = rsp.tv_switch == 1;
                            mPluginAccountBean.isPopTvOpen = rsp.popup_window_entry == 1;
                            LOG.e(TAG, String.format(
                                    "pluginAvail= %b isPopTvOpen = %b isp2p = %b isOnline = %b",
                                    pluginAvail, mPluginAccountBean.isPopTvOpen, Configs.isP2P,
                                    Configs.isOnline));

                            if (pluginAvail) {
                                // Pop-window info is requested before available is set, because
                                // position 3 needs both.
                                reqPopWindow();
                                available = true;
                                // The path is read back from preferences, so the install uses the
                                // file SpManager last recorded, for example the baseApk.apk
                                // written by copyApkAndFireRequest.
                                apkPath = SpManager
                                        .getNewApkFile(activity);
                            } else {
                                available = false;
                                apkPath = null;
                            }
                            // Runs in both branches. When available is false, installApk does
                            // nothing.
                            installApk();
                        } else {
                            LOG.e(TAG, "request parameter is wrong, please check");
                        }
                    } catch (Exception e) {
                        LOG.e(TAG, "reqUpdate onSuc error : " + e.getMessage());
                    }

                }

                @Override
                public void onFail(int data) {
                    LOG.e(TAG, "请求失败 reqUpdate" + " " + data);
                    // Installs after a failure only if available is already true when the failure
                    // arrives.
                    if (available) {
                        installApk();
                    }
                }
            }, updateParam);
            LOG.e(TAG, "end reqUpdate");
        }
    }

    private void reqPopWindow() {
        TGAPluginTool.initPopWindowInfo(activity, mPluginAccountBean);
    }

    private void installApk() {
        installApk(true);
    }

    /**
     * async true queues the load on the executor; false runs it inline while the lock is held,
     * which is how firePluginInner calls it.
     */
    private synchronized void installApk(boolean async) {
        if (available && !installed) {
            installed = true;
            LOG.e(TAG, "install APk");
            // With no path the plugin is marked unavailable, so later fires do nothing.
            if (apkPath == null) {
                LOG.e(TAG, "apk Path is null");
                available = false;
            } else {

                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A missing or unparsable file leaves dlPluginPackage null, and
                            // installed stays true, so the load is not retried.
                            if (!new File(apkPath).exists()) {
                                LOG.e(TAG, String.format("apk file %s not exists.", apkPath));
                                return;
                            }
                            PackageInfo packageInfo = DLUtils.getPackageInfo(activity, apkPath);
                            if (packageInfo == null) {
                                LOG.e(TAG, String.format("parsing apk file %s error", apkPath));
                                return;
                            }
                            dlPluginPackage = DLPluginManager.getInstance(activity).loadApk(apkPath, Configs.plugin_version);

                            LOG.e(TAG, "install apk finish");

                            // Takes the manager lock to read waitingInstallFinish, which
                            // firePluginInner sets under the same lock. The stored position is
                            // used because the fire call has already returned.
                            synchronized (TGAPluginManager.this) {
                                if (waitingInstallFinish) {
                                    startActivity(mPluginAccountBean.position);
                                }
                            }
                        } catch (Exception e) {
                            LOG.e(TAG, "install apk exc" + e.getMessage());
                        }
                    }
                };

                if (async) {
                    executor.execute(r);
                } else {
                    r.run();
                }
            }
        }
    }
}
