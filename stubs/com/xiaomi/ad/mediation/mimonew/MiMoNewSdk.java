// Stand-in for the Mi ad SDK: init, and what every ad of the stand-in shares. It answers later on the
// main looper; a load fails for each pos id listed (comma-separated) in the system property
// "mimo.fail.posids", and ad images come from a small HTTP server on 127.0.0.1.
package com.xiaomi.ad.mediation.mimonew;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;

import java.util.Arrays;

public class MiMoNewSdk {
    private static final String Tag = "MiMoNewSdk";

    public static void init(Context context, String appId, String appName, MIMOAdSdkConfig config,
                            final IMediationConfigInitListener listener) {
        Log.i(Tag, "init " + appId + " " + appName + " debug = " + config.debug + " staging = " + config.staging);
        later(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess();
            }
        });
    }

    /** Runs the callback later on the main looper, never inside the caller's call. */
    public static void later(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    public static void later(Runnable callback, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(callback, delayMillis);
    }

    /** The load error for a failing pos id, or null when the pos id loads. */
    public static MMAdError loadError(String posId) {
        if (Arrays.asList(System.getProperty("mimo.fail.posids", "").split(",")).contains(posId)) {
            Log.i(Tag, "no fill for " + posId);
            return new MMAdError(-300, "no fill for " + posId);
        }
        return null;
    }

    /** The URL of a solid PNG of the given size on the image server. */
    public static String imageUrl(int width, int height) {
        return ImageServer.url(width, height);
    }
}
