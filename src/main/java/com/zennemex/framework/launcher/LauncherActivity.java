/*
 * Hosts the Unity player as the activity's content and hands its ad containers and lifecycle
 * events to the shared SdkMgr. onCreate builds the player and inflates the ad layout into it. It
 * passes the player and three containers to SdkMgr.InitAct, then registers
 * UnityPlayer.UnitySendMessage as the channel SdkMgr uses to reach Unity. Later callbacks go to
 * the player when it exists and then to SdkMgr, and input events are injected into the player.
 * MultiWindowSupport.getAllowResizableWindow picks whether the player is resumed and paused in
 * onStart/onStop or in onResume/onPause; each pair checks the opposite condition, so only one pair
 * acts.
 */
package com.zennemex.framework.launcher;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Process;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;

import com.zennemex.framework.sdk.SdkMgr;
import com.unity3d.player.IUnityPlayerLifecycleEvents;
import com.unity3d.player.MultiWindowSupport;
import com.unity3d.player.R;
import com.unity3d.player.UnityPlayer;

/**
 * 承载Unity播放器与广告容器的启动Activity，生命周期事件转发给SdkMgr
 */
public class LauncherActivity extends Activity implements IUnityPlayerLifecycleEvents {
    /**
     * Set once in onCreate. It is the parent the ad layout is inflated into and the root view
     * SdkMgr may set as content.
     */
    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate and before any content is set, because window features
        // can only be requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // The "unity" extra is read, may be rewritten by a subclass, and is written back before
        // the UnityPlayer is constructed, so the intent holds the rewritten value when the player
        // starts.
        String cmdLine = updateUnityCommandLineArguments(getIntent().getStringExtra("unity"));
        getIntent().putExtra("unity", cmdLine);
        // The activity is both the context and the lifecycle listener, so onUnityPlayerUnloaded
        // and onUnityPlayerQuitted are called back here.
        mUnityPlayer = new UnityPlayer(this, this);
        // 添加使用UI容器
        View adLayout = ViewGroup.inflate(this, R.layout.ad_layout, mUnityPlayer);
        // With a root given, ViewGroup.inflate attaches the layout and returns the root itself.
        // adLayout is therefore the player, and these lookups search the player's tree.
        ViewGroup bannerUp = adLayout.findViewById(R.id.banner_up_container);
        ViewGroup bannerDown = adLayout.findViewById(R.id.banner_down_container);
        ViewGroup bannerAll = adLayout.findViewById(R.id.all_ad_container);
        // act初始化
        SdkMgr.getInstance().InitAct(this, mUnityPlayer, bannerUp, bannerDown, bannerAll);
        // unity通信
        SdkMgr.getInstance().SetUnitySend(UnityPlayer::UnitySendMessage);
    }

    @Override
    public void onUnityPlayerUnloaded() {
        // When Unity unloads, the task goes to the background instead of the activity finishing.
        moveTaskToBack(true);
    }

    @Override
    public void onUnityPlayerQuitted() {
        // Unity has quit, so the whole process is ended, not just the activity.
        Process.killProcess(Process.myPid());
    }

    /**
     * setIntent makes later getIntent calls see this intent before the player is told about it.
     */
    @Override protected void onNewIntent(Intent intent)
    {
        // 保存最新的intent，并通知Unity
        setIntent(intent);
        if(mUnityPlayer != null) {
            mUnityPlayer.newIntent(intent);
        }
    }

    // Quit Unity
    @Override protected void onDestroy ()
    {
        // The player is destroyed first, then every SDK gets OnDestroy, and super.onDestroy runs
        // last.
        if (mUnityPlayer != null) {
            mUnityPlayer.destroy();
        }
        SdkMgr.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
        if (mUnityPlayer != null) {
            mUnityPlayer.lowMemory();
        }
    }

    @Override
    public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);
        // Only TRIM_MEMORY_RUNNING_CRITICAL is treated as low memory; other levels reach the
        // superclass only.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL && mUnityPlayer != null) {
            mUnityPlayer.lowMemory();
        }
    }

    @Override public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        if (mUnityPlayer != null) {
            mUnityPlayer.configurationChanged(newConfig);
        }
    }

    @Override public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        if (mUnityPlayer != null) {
            mUnityPlayer.windowFocusChanged(hasFocus);
        }
    }

    @Override public boolean dispatchKeyEvent(KeyEvent event)
    {
        // ACTION_MULTIPLE events go straight to the player; other actions take normal dispatch,
        // which ends in onKeyDown and onKeyUp below.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    @Override public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // The superclass is never called, so its default key-up handling is skipped; with no
        // player the key is still reported as handled.
        if (mUnityPlayer != null) {
            return mUnityPlayer.injectEvent(event);
        }
        return true;
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (mUnityPlayer != null) {
            return mUnityPlayer.injectEvent(event);
        }
        return true;
    }

    @Override public boolean onTouchEvent(MotionEvent event)
    {
        // Returning true with no player marks the touch as consumed.
        if (mUnityPlayer != null) {
            return mUnityPlayer.injectEvent(event);
        }
        return true;
    }

    @Override public boolean onGenericMotionEvent(MotionEvent event)
    {
        if (mUnityPlayer != null) {
            return mUnityPlayer.injectEvent(event);
        }
        return true;
    }

    // 允许调整窗口大小时，在onStart/onStop中恢复/暂停；否则在onResume/onPause中处理
    @Override
    protected void onStart() {
        super.onStart();
        // Returns early when resizable windows are not allowed, because onResume then resumes the
        // player and SDKs.
        if (!MultiWindowSupport.getAllowResizableWindow(this)) {
            return;
        }

        if (mUnityPlayer != null) {
            mUnityPlayer.resume();
        }
        SdkMgr.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // SDKs are also resumed on every restart, whatever the window mode.
        SdkMgr.getInstance().onResume();
    }

    @Override protected void onResume()
    {
        super.onResume();
        // Mirror of onStart: acts only when resizable windows are not allowed.
        if (MultiWindowSupport.getAllowResizableWindow(this)) {
            return;
        }

        if (mUnityPlayer != null) {
            mUnityPlayer.resume();
        }
        SdkMgr.getInstance().onResume();
    }

    @Override protected void onPause()
    {
        super.onPause();
        // Acts only when resizable windows are not allowed; otherwise onStop pauses.
        if (MultiWindowSupport.getAllowResizableWindow(this)) {
            return;
        }

        if (mUnityPlayer != null) {
            mUnityPlayer.pause();
        }
        SdkMgr.getInstance().onPause();
    }

    @Override protected void onStop()
    {
        super.onStop();
        // Acts only when resizable windows are allowed, pairing with onStart.
        if (!MultiWindowSupport.getAllowResizableWindow(this)) {
            return;
        }

        if (mUnityPlayer != null) {
            mUnityPlayer.pause();
        }
        SdkMgr.getInstance().onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every SDK adapter receives the result, in list order.
        SdkMgr.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SdkMgr.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    // Override this to tweak the command line arguments passed to the Unity Android Player
    // @param cmdLine the current command line arguments, may be null
    // @return the modified command line string or null
    protected String updateUnityCommandLineArguments(String cmdLine)
    {
        // The default returns the arguments unchanged, null included.
        return cmdLine;
    }
}
