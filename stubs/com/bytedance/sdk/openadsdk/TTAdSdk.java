// Stand-in for TTAdSdk (an ad service, not rebuilt): its permission helper, which only logs.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.util.Log;

public class TTAdSdk {
    private static final TTAdManager _manager = new TTAdManager();

    public static TTAdManager getAdManager() {
        return _manager;
    }

    public static class TTAdManager {
        public void requestPermissionIfNecessary(Context context) {
            Log.i("TTAdSdk", "requestPermissionIfNecessary");
        }
    }
}
