/*
 * Tests how LauncherActivity forwards Android lifecycle, input and memory calls to the Unity
 * player and to the SDK adapters, reading the order of calls from the lines UnityPlayer logs under
 * the tag Unity. A normal window resumes and pauses the player in onResume and onPause; a
 * multi-window one does so in onStart and onStop. Adapters are checked by adding a Recorder by
 * reflection to SdkMgr's private _sdkThirdList.
 */
package com.zennemex.framework.launcher;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Process;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.zennemex.framework.sdk.SdkThirdBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LifecycleTest extends AppTestBase {
    /**
     * Every line logged under the Unity tag, in order, including the 'UnityPlayer' line its
     * constructor writes.
     */
    private static List<String> player() {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) calls.add(item.msg);
        return calls;
    }

    @Test
    public void fullScreenWindowResumesInResumeAndPausesInPause() {
        launch();
        controller.pause();
        assertEquals(Arrays.asList("UnityPlayer", "resume", "pause"), player());
        // For a full-screen window, stop, restart and start add nothing; only the second resume is
        // logged.
        controller.stop().restart().start().resume();
        assertEquals(Arrays.asList("UnityPlayer", "resume", "pause", "resume"), player());
    }

    /** An adapter that records the pause and resume calls it gets. */
    static class Recorder extends SdkThirdBase {
        /**
         * Calls in arrival order. Only OnPause and OnResume append; every other callback does
         * nothing.
         */
        final List<String> calls = new ArrayList<>();
        @Override public void OnInitApp() {}
        @Override public void OnInitAct() {}
        @Override public void OnResume() { calls.add("resume"); }
        @Override public void OnPause() { calls.add("pause"); }
        @Override public void OnDestroy() {}
        @Override public void OnStart() {}
        @Override public void OnStop() {}
        @Override public void OnActivityResult(int requestCode, int resultCode, Intent data) {}
        @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {}
        @Override public void OnEventTrick(String token) {}
        @Override public void OnEventTrick(String token, String tag) {}
    }

    @Test
    public void fullScreenWindowResumesTheAdaptersAfterAPauseWithoutStop() {
        launch();
        Recorder recorder = new Recorder();
        // The Recorder is added after launch, so it misses creation, start and the first resume
        // and sees only the later pause and resume.
        ReflectionHelpers.<List<SdkThirdBase>>getField(mgr, "_sdkThirdList").add(recorder);
        controller.pause().resume();
        assertEquals(Arrays.asList("pause", "resume"), recorder.calls);
    }

    @Test
    public void resizableWindowResumesInStartAndPausesInStop() {
        // Multi-window mode is set on the shadow before setup, so the activity sees a resizable
        // window from its first lifecycle call.
        controller = Robolectric.buildActivity(LauncherActivity.class);
        shadowOf(controller.get()).setInMultiWindowMode(true);
        controller.setup().pause();
        assertEquals(Arrays.asList("UnityPlayer", "resume"), player());
        controller.stop();
        assertEquals(Arrays.asList("UnityPlayer", "resume", "pause"), player());
    }

    @Test
    public void eventsReachThePlayerAndDestroyReachesTheAdapters() {
        launch();
        // Clearing the log drops the constructor and first resume lines, so the list checked below
        // holds only the calls made from here on.
        ShadowLog.clear();
        Intent intent = new Intent("again");
        controller.newIntent(intent);
        assertSame(intent, act.getIntent());
        assertTrue(act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertTrue(act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)));
        MotionEvent touch = MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0);
        assertTrue(act.onTouchEvent(touch));
        assertTrue(act.onGenericMotionEvent(touch));
        act.onConfigurationChanged(new Configuration());
        act.onWindowFocusChanged(true);
        // Of these three memory calls, only two reach the player, which is why the list below
        // shows lowMemory twice.
        act.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        act.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
        act.onLowMemory();
        // For a full-screen window, stop adds nothing. Destroy reaches the player, and the Mi game
        // platform also logs onMainActivityDestory.
        controller.pause().stop().destroy();
        assertEquals(Arrays.asList("newIntent", "injectEvent key", "injectEvent key", "injectEvent motion",
                "injectEvent motion", "configurationChanged", "windowFocusChanged true", "lowMemory", "lowMemory",
                "pause", "destroy"), player());
        assertTrue(logged("MiCommplatform", "onMainActivityDestory"));

        // Unloading the player moves the task to the back; quitting kills the app's own process.
        act.onUnityPlayerUnloaded();
        assertTrue(shadowOf(act).isTaskMovedToBack());
        act.onUnityPlayerQuitted();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
