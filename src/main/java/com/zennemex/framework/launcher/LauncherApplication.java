/*
 * Hands the application to the SdkMgr singleton's InitApp when the process starts, before any
 * activity is created.
 */
package com.zennemex.framework.launcher;

import android.app.Application;

import com.zennemex.framework.sdk.SdkMgr;

/**
 * 应用入口，在Application中初始化SdkMgr
 */
public class LauncherApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        SdkMgr.getInstance().InitApp(this);
    }
}
