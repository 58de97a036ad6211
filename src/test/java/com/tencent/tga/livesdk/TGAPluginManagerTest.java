/*
 * Tests TGAPluginManager against a local TgaConfigServer stub whose answers come from a temporary
 * properties file. It covers copying the bundled plugin APK and asking for updates, which entry
 * positions are available, starting the plugin activity with the account data, the callback bridge
 * between the SDK, the game and the plugin, and local updates checked by signature. The manager is
 * a static singleton reached by reflection, and setUp clears it together with the Configs
 * switches. Tests that call ready() swap in an executor that runs tasks inline, so init has
 * finished before the next line. config() rewrites the properties file, so the next init sees the
 * new server answer.
 */
package com.tencent.tga.livesdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Typeface;
import android.os.Environment;

import com.loopj.android.tgahttp.Configs.Configs;
import com.ryg.DLCallBackManager;
import com.ryg.dynamicload.internal.DLPluginManager;
import com.ryg.dynamicload.internal.DLPluginPackage;
import com.tencent.tga.livesdk.pluginmanger.SpManager;
import com.tencent.tga.livesdk.uitl.MD5;
import com.tencent.tga.livesdk.uitl.NoDoubleClickUtils;
import com.tencent.tga.stubserver.TgaConfigServer;
import com.tencent.tmgp.speedmobile.speedmobile;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TGAPluginManagerTest {
    /**
     * The JSON uses single quotes, which org.json accepts. gameObjName and gameMethod give the
     * Unity target "TGA.OnTga" that the callback test checks.
     */
    private static final String ACCOUNT = "{'appid':'1001','token':'tk','accountType':2,'areaid':'3','openid':'op1',"
            + "'nikeName':'n','faceUrl':'f','gameVersion':'1.2','unityVersion':'2019','uid':'u7',"
            + "'gameObjName':'TGA','gameMethod':'OnTga','userLevel':5}";
    private static final String PKG = "com.tencent.tga.liveplugin";
    private TgaConfigServer server;
    private File cfg;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        set(null, "sManagerInstance", null);
        Configs.isOnline = false;
        Configs.isLocalUpdate = false;
        NoDoubleClickUtils.initLastClickTime();
        DLCallBackManager.setCallBack(null);
        DLCallBackManager.setPluginCallback(null);
        cfg = File.createTempFile("tga", ".properties");
        // Defaults: the tv switch is on, the pop-window entry is on and the pop result is 0.
        config(1, 1, 0);
        server = new TgaConfigServer(cfg);
        // start() returns the stub's address, which generateURLWithoutParam uses as the host while
        // isUseTestIP is set.
        Configs.test_http_ip = server.start();
        Configs.isUseTestIP = true;
        activity = Robolectric.buildActivity(speedmobile.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        // Shutting down a real executor keeps background install work from running on into the
        // next test.
        Object executor = get(mgr(), "executor");
        if (executor instanceof ExecutorService) {
            ((ExecutorService) executor).shutdownNow();
        }
        server.stop();
        cfg.delete();
        Configs.isUseTestIP = false;
    }

    @Test
    public void initCopiesApkRequestsUpdateAndInstalls() throws Exception {
        TGAPluginManager.init(ACCOUNT);
        // With the real executor the install runs in the background, so the test polls for
        // dlPluginPackage for up to 10 seconds.
        long end = System.currentTimeMillis() + 10000;
        while (get(mgr(), "dlPluginPackage") == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        DLPluginPackage pkg = (DLPluginPackage) get(mgr(), "dlPluginPackage");
        assertEquals(PKG, pkg.packageName);
        assertEquals(PKG + ".LivePlayerActivity", pkg.defaultActivity);
        assertTrue(TGAPluginManager.available());
        File apk = new File(SpManager.getNewApkFile(activity));
        byte[] asset = activity.getAssets().open("livesdk/plugin.apk").readAllBytes();
        assertArrayEquals(asset, Files.readAllBytes(apk.toPath()));
        // The MD5 of the bundled APK is kept with version "1", and both go into the update URL as
        // pluginVer and pluginMd5.
        String md5 = MD5.bufferToString(MD5.digest(asset));
        assertEquals(md5, SpManager.getNewApkMd5(activity));
        assertEquals("1", SpManager.getNewApkVersion(activity));
        String url = server.lastUrl(TgaConfigServer.CFG);
        assertTrue(url, url.contains("openid=op1") && url.contains("pluginVer=1&pluginMd5=" + md5));
        JSONObject body = new JSONObject(server.lastBody(TgaConfigServer.CFG));
        assertEquals("u7", body.getString("uid"));
        assertEquals(1, body.getInt("ver"));
        // popup_window_match comes from cfg.popup_window_match=1, and the pop-window answer comes
        // from pop.result=0 and pop.title.
        assertEquals(1, mgr().mPluginAccountBean.configInfo.popup_window_match);
        assertEquals(0, mgr().mPluginAccountBean.popwindowParam.result);
        assertTrue(mgr().mPluginAccountBean.popwindowParam.resultstr.contains("title"));
    }

    @Test
    public void laterInitSendsStoredApkOrVersionZeroWhenChanged() throws Exception {
        ready();
        String md5 = SpManager.getNewApkMd5(activity);
        TGAPluginManager.init(ACCOUNT);
        // A second init against the stored APK asks the server again, sending the stored version
        // and MD5.
        assertEquals(2, server.count(TgaConfigServer.CFG));
        assertTrue(server.lastUrl(TgaConfigServer.CFG).contains("pluginVer=1&pluginMd5=" + md5));
        // Once the stored APK no longer matches its kept MD5, init reports version 0 and an empty
        // MD5.
        Files.write(new File(SpManager.getNewApkFile(activity)).toPath(), new byte[]{1, 2});
        TGAPluginManager.init(ACCOUNT);
        assertTrue(server.lastUrl(TgaConfigServer.CFG).contains("pluginVer=0&pluginMd5=&"));
    }

    @Test
    public void switchOffOrMissingAccountKeysLeaveUnavailable() throws Exception {
        // With tv_switch at 0 nothing is installed and the pop-window request is never sent.
        config(0, 1, 0);
        ready();
        assertFalse(TGAPluginManager.available());
        assertNull(get(mgr(), "dlPluginPackage"));
        assertEquals(0, server.count(TgaConfigServer.POPUP));
        // Renaming any one of openid, appid or gameVersion makes init stop before the config
        // request, so the count stays at 1.
        for (String key : new String[]{"openid", "appid", "gameVersion"}) {
            TGAPluginManager.init(ACCOUNT.replace("'" + key + "'", "'x'"));
        }
        assertEquals(1, server.count(TgaConfigServer.CFG));
    }

    @Test
    public void availableByPosition() throws Exception {
        assertFalse(TGAPluginManager.available(1));
        ready();
        for (int pos : new int[]{1, 3, 45, 49, 50}) {
            assertTrue(TGAPluginManager.available(pos));
        }
        assertFalse(TGAPluginManager.available(2));
        // Position 3 also needs the pop-window entry and a pop result of 0: turning the entry off,
        // or setting the result to 5, closes it while position 1 stays open.
        config(1, 0, 0);
        TGAPluginManager.init(ACCOUNT);
        assertFalse(TGAPluginManager.available(3));
        config(1, 1, 5);
        TGAPluginManager.init(ACCOUNT);
        assertFalse(TGAPluginManager.available(3));
        assertTrue(TGAPluginManager.available(1));
    }

    @Test
    public void firePluginStartsDefaultActivityWithAccountData() throws Exception {
        ready();
        TGAPluginManager.initPlayInfo("{map:7}");
        // The intent carries the token passed to firePlugin in place of the account token, along
        // with the play info set just before.
        assertTrue(TGAPluginManager.firePlugin("tk2", 1));
        Intent intent = started();
        assertEquals(PKG + ".LivePlayerActivity", intent.getComponent().getClassName());
        assertEquals("op1", intent.getStringExtra("openid"));
        assertEquals("tk2", intent.getStringExtra("token"));
        assertEquals("{map:7}", intent.getStringExtra("playInfo"));
        assertEquals(1, intent.getIntExtra("position", 0));
        // A second fire straight away is swallowed by the double-click guard. It starts nothing,
        // yet still returns true.
        assertTrue(TGAPluginManager.firePlugin("tk2", 1));
        assertNull(started());
    }

    @Test
    public void fireBeforeInstallFinishedStartsAfterInstall() throws Exception {
        // A queueing executor lets the test run init's background steps one at a time.
        List<Runnable> tasks = new ArrayList<>();
        set(mgr(), "executor", (Executor) tasks::add);
        TGAPluginManager.init(ACCOUNT);
        // After the first task installs the plugin, a fire only records the request. The second
        // queued task then starts the activity at position 45.
        tasks.remove(0).run();
        assertTrue(TGAPluginManager.available());
        fire(45);
        assertNull(started());
        tasks.remove(0).run();
        assertEquals(45, started().getIntExtra("position", 0));
    }

    @Test
    public void fireOnlinePopAndUnavailableBranches() throws Exception {
        ready();
        // Online, the account data travels as JSON in a single extra: EXTRA_LIVE_PLAYER for the
        // live player, and EXTRA_WINDOW_PLAYER with the popWindow answer for the pop position.
        Configs.isOnline = true;
        fire(1);
        assertTrue(started().getStringExtra(DLPluginManager.EXTRA_LIVE_PLAYER).contains("\"openid\":\"op1\""));
        fire(Configs.UNITY_TO_POP);
        JSONObject pop = new JSONObject(started().getStringExtra(DLPluginManager.EXTRA_WINDOW_PLAYER));
        assertEquals(0, new JSONObject(pop.getString("popWindow")).getInt("result"));
        // Turning either switch off makes the matching fire start nothing.
        config(1, 0, 0);
        TGAPluginManager.init(ACCOUNT);
        fire(Configs.UNITY_TO_POP);
        assertNull(started());
        config(0, 1, 0);
        TGAPluginManager.init(ACCOUNT);
        fire(1);
        assertNull(started());
    }

    @Test
    public void sdkCallbackReachesGameAndPlugin() throws Exception {
        ready();
        Map<String, Object> seen = new HashMap<>();
        // Before a plugin callback is set, battleInvitation has no receiver and must still return
        // without error.
        TGAPluginManager.battleInvitation("none set");
        TGAPluginManager.initNet();
        DLCallBackManager.setPluginCallback((what, args) -> seen.put(what + "", args.get("Message")));
        fire(1);
        started();
        DLCallBackManager.SDK2Plugin sdk = DLCallBackManager.getCallBack();
        // Callback 1 sends its map as JSON to the game object and method from the account through
        // UnitySendMessage, which shows up in the log.
        sdk.callback(1, Collections.singletonMap("type", 7));
        assertEquals("UnitySendMessage TGA.OnTga {\"type\":7}", ShadowLog.getLogsForTag("UnityPlayer").get(0).msg);
        // Callback 2 returns a Typeface, and callback 4 hands the activity to the plugin callback
        // under what 2.
        assertTrue(sdk.callback(2, null) instanceof Typeface);
        sdk.callback(4, null);
        assertSame(activity, seen.get("2"));
        TGAPluginManager.battleInvitation("inv");
        assertEquals("inv", seen.get("1"));
        // Callback 5 starts the player again at POP_TO_TV, with the map's match type passed as
        // text.
        sdk.callback(5, Collections.singletonMap("MatchType", 2));
        Intent intent = started();
        assertEquals(Configs.POP_TO_TV, intent.getIntExtra("position", 0));
        assertEquals("2", intent.getStringExtra("matchType"));
    }

    @Test
    public void localUpdateTakesOnlySameSignedApk() throws Exception {
        ready();
        String stored = SpManager.getNewApkFile(activity);
        byte[] old = Files.readAllBytes(new File(stored).toPath());
        // A local APK is taken only when isLocalUpdate is set and its signer matches the stored
        // APK. The fake archive info supplies version 9 and the certificate.
        File local = new File(Environment.getExternalStorageDirectory(), "tgaLivePlugin/local/plugin.apk");
        local.getParentFile().mkdirs();
        Files.write(local.toPath(), new byte[]{7, 7});
        sign(stored, "aa");
        sign(stored + ".tmp", "aa");
        sign(local.getPath(), "bb");
        Configs.isLocalUpdate = true;
        // With a different signer the stored APK is kept, and this init sends no config request.
        TGAPluginManager.init(ACCOUNT);
        assertArrayEquals(old, Files.readAllBytes(new File(stored).toPath()));
        assertEquals(1, server.count(TgaConfigServer.CFG));
        sign(local.getPath(), "aa");
        // With the same signer the local bytes replace the stored APK, and the update request
        // reports version 9 with their MD5.
        TGAPluginManager.init(ACCOUNT);
        assertArrayEquals(new byte[]{7, 7}, Files.readAllBytes(new File(stored).toPath()));
        String md5 = MD5.bufferToString(MD5.digest(new byte[]{7, 7}));
        assertTrue(server.lastUrl(TgaConfigServer.CFG).contains("pluginVer=9&pluginMd5=" + md5));
    }

    private void ready() throws Exception {
        set(mgr(), "executor", (Executor) Runnable::run);
        TGAPluginManager.init(ACCOUNT);
    }

    private void fire(int pos) {
        // Resets the double-click guard so that every fire counts as a new click.
        NoDoubleClickUtils.initLastClickTime();
        TGAPluginManager.firePlugin("tk", pos);
    }

    private Intent started() {
        // Each call takes the next started activity off the queue, or returns null, so every start
        // is seen exactly once.
        return shadowOf(activity).getNextStartedActivity();
    }

    private void sign(String path, String cert) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = PKG;
        pi.versionCode = 9;
        pi.signatures = new Signature[]{new Signature(cert)};
        // Robolectric returns this info for the given path, so cert is read as the APK's only
        // signer and 9 as its version.
        shadowOf(activity.getPackageManager()).setPackageArchiveInfo(path, pi);
    }

    private void config(int tv, int entry, int popResult) throws Exception {
        Files.write(cfg.toPath(), ("cfg.tv_switch=" + tv + "\ncfg.popup_window_entry=" + entry + "\ncfg.popup_window_match=1"
                + "\npop.result=" + popResult + "\npop.title=t\n").getBytes());
    }

    private static TGAPluginManager mgr() throws Exception {
        // Calls available(1) before the singleton field is read.
        TGAPluginManager.available(1);
        return (TGAPluginManager) get(null, "sManagerInstance");
    }

    private static Object get(Object o, String name) throws Exception {
        // Reads a field declared on TGAPluginManager; the field is static when o is null.
        Field f = TGAPluginManager.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static void set(Object o, String name, Object value) throws Exception {
        Field f = TGAPluginManager.class.getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, value);
    }
}
