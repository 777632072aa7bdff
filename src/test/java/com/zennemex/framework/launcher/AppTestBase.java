package com.zennemex.framework.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.umeng.commonsdk.UMConfigure;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.zennemex.framework.sdk.SdkMgr;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Starts the app as Android does (the manifest's Application, then LauncherActivity) and reads what reached Unity. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ActivityController<LauncherActivity> controller;
    protected LauncherActivity act;
    protected SdkMgr mgr;

    @After
    public void resetStatics() {
        ReflectionHelpers.setStaticField(SdkMgr.class, "_instance", null);
        System.clearProperty("mimo.fail.posids");
        System.clearProperty("mimo.fail.images");
        MiCommplatform.loginCode = 0;
        MiCommplatform.exitCode = 10001;
        UMConfigure.isInit = false;
    }

    protected LauncherActivity launch() {
        controller = Robolectric.buildActivity(LauncherActivity.class).setup();
        act = controller.get();
        mgr = SdkMgr.getInstance();
        return act;
    }

    /** Launches, agrees in the privacy dialog and lets the splash end, so the ads are preloaded. */
    protected LauncherActivity launchAgreed() {
        launch();
        agree();
        idle(1500);
        return act;
    }

    protected static void agree() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The messages that the method of [SdkManager] received. */
    protected static List<String> unity(String method) {
        List<String> out = new ArrayList<>();
        String head = "[SdkManager] " + method + " ";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            if (item.msg.startsWith(head)) out.add(item.msg.substring(head.length()));
        }
        return out;
    }

    protected static boolean logged(String tag, String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.equals(msg)) return true;
        }
        return false;
    }

    /** How many log lines of the tag start with head. */
    protected static long count(String tag, String head) {
        return ShadowLog.getLogsForTag(tag).stream().filter(item -> item.msg.startsWith(head)).count();
    }

    /** Idles the main looper until a log line from another thread's work appears (10 s at most), then lets that thread finish. */
    protected static void waitFor(String tag, String msg) throws InterruptedException {
        for (int i = 0; i < 200 && !logged(tag, msg); i++) {
            Thread.sleep(50);
            idle(0);
        }
        Thread.sleep(200);
    }
}
