// Stand-in for the Mi game centre SDK (a sign-in service, not rebuilt): it answers later on the main
// looper with the login and exit results it holds; a test may set them.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;

import java.util.ArrayList;

public class MiCommplatform {
    private static final String Tag = "MiCommplatform";
    private static final MiCommplatform _instance = new MiCommplatform();

    /** What the next miLogin answers: 0 with a guest account unless a test sets otherwise. */
    public static int loginCode = 0;
    public static MiAccountInfo account = new MiAccountInfo("guest", "游客", "guest-session");
    /** What the next miAppExit answers: 10001, the player confirmed, unless a test sets otherwise. */
    public static int exitCode = 10001;

    public static void Init(Context context, MiAppInfo appInfo, final OnInitProcessListener listener) {
        Log.i(Tag, "Init");
        later(new Runnable() {
            @Override
            public void run() {
                listener.finishInitProcess(new ArrayList<String>(), 0);
                listener.onMiSplashEnd();
            }
        });
    }

    public static MiCommplatform getInstance() {
        return _instance;
    }

    public void requestPermission(Activity act) {
        Log.i(Tag, "requestPermission");
    }

    public void onUserAgreed(Activity act) {
        Log.i(Tag, "onUserAgreed");
    }

    public void miLogin(Activity act, final OnLoginProcessListener listener) {
        final int code = loginCode;
        final MiAccountInfo info = code == 0 ? account : null;
        later(new Runnable() {
            @Override
            public void run() {
                listener.finishLoginProcess(code, info);
            }
        });
    }

    public void miAppExit(Activity act, final OnExitListner listener) {
        final int code = exitCode;
        later(new Runnable() {
            @Override
            public void run() {
                listener.onExit(code);
            }
        });
    }

    private static void later(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    public void onMainActivityDestory() {
        Log.i(Tag, "onMainActivityDestory");
    }
}
