// Stand-in for the Unity player (the engine is not rebuilt): a plain FrameLayout that draws nothing
// and logs each call; UnitySendMessage logs what the game would receive under the tag "Unity".
package com.unity3d.player;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    private static final String Tag = "Unity";

    public UnityPlayer(Context context, IUnityPlayerLifecycleEvents events) {
        super(context);
        setFocusable(true);
        Log.i(Tag, "UnityPlayer");
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i(Tag, gameObject + " " + method + " " + message);
    }

    public void newIntent(Intent intent) {
        Log.i(Tag, "newIntent");
    }

    public void destroy() {
        Log.i(Tag, "destroy");
    }

    public void lowMemory() {
        Log.i(Tag, "lowMemory");
    }

    public void configurationChanged(Configuration config) {
        Log.i(Tag, "configurationChanged");
    }

    public void windowFocusChanged(boolean hasFocus) {
        Log.i(Tag, "windowFocusChanged " + hasFocus);
    }

    public boolean injectEvent(KeyEvent event) {
        Log.i(Tag, "injectEvent key");
        return true;
    }

    public boolean injectEvent(MotionEvent event) {
        Log.i(Tag, "injectEvent motion");
        return true;
    }

    public void resume() {
        Log.i(Tag, "resume");
    }

    public void pause() {
        Log.i(Tag, "pause");
    }
}
