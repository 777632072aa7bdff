/*
 * Base for each third-party SDK adapter that SdkMgr creates and drives. OnCreateApp and
 * OnCreateAct store the application and activity in protected fields before calling the hooks
 * OnInitApp and OnCreateSetView, so subclasses can use _app and _act from those hooks on.
 * Lifecycle and tracking hooks are abstract. The ad, login, exit and setting hooks default to
 * doing nothing or returning false, and a false result makes SdkMgr move on to the next adapter.
 */
package com.zennemex.framework.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

public abstract class SdkThirdBase {
    /**
     * Null until OnCreateApp runs.
     */
    protected Application _app;
    /**
     * Null until OnCreateAct runs. Under SdkMgr, OnInitApp is called before that, so it cannot use
     * this field.
     */
    protected Activity _act;

    public void OnCreateApp(Application app) {
        this._app = app;
        OnInitApp();
    }

    /**
     * @return 是否自行设置布局，返回true时SdkMgr不设置Unity视图
     */
    public boolean OnCreateAct(Activity act) {
        this._act = act;
        return OnCreateSetView();
    }

    public abstract void OnInitApp();

    public abstract void OnInitAct();

    public abstract void OnResume();

    public abstract void OnPause();

    public abstract void OnDestroy();

    public abstract void OnStart();

    public abstract void OnStop();

    public abstract void OnActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    /**
     * The default false leaves the Unity view to SdkMgr. Returning true makes SdkMgr skip both
     * SetUnityView and OnInitAct.
     */
    protected boolean OnCreateSetView() {
        return false;
    }

    /**
     * 更多游戏
     */
    public boolean MoreGame() {
        // false lets SdkMgr try the next adapter.
        return false;
    }

    /**
     * 依据协议初始化
     */
    public void OnAcceptPrivacy() {
    }

    /**
     * 打点
     * @param token
     */
    public abstract void OnEventTrick( final String token);

    /**
     * 打点
     * @param token
     * @param tag
     */
    public abstract void OnEventTrick(final String token, String tag);

    /**
     * 显示横幅广告
     *
     * @return 是否显示
     */
    public boolean ShowBannerAd(boolean align) {
        // Returning true stops SdkMgr.ShowBanner at this adapter.
        return false;
    }

    /**
     * 隐藏横幅
     */
    public void HideBannerAd() {

    }

    /**
     * 显示插屏广告
     *
     * @return 是否显示
     */
    public boolean ShowInterstitialAd() {
        return false;
    }

    /**
     * 显示插屏视频广告
     *
     * @return 是否显示
     */
    public boolean ShowInterstitialVideoAd() {
        return false;
    }

    /**
     * 显示激励视频广告
     *
     * @param sign 激励id
     * @return 是否显示
     */
    public boolean ShowRewardVideoAd(String sign) {
        return false;
    }

    /**
     * 设置广告概率
     */
    public void SetResumeAdRate(float rate) {

    }

    /**
     * 设置横幅间隔
     */
    public void SetBannerAdDelta(float delta) {

    }

    /**
     * 设置广告区域
     */
    public void SetClickAdArea(float area) {

    }

    /**
     * 退出游戏
     * @return 是否已处理
     */
    public boolean OnExitGame() {
        // Returning true also makes SdkMgr.onExit schedule its chance of a reward video.
        return false;
    }

    /**
     * 登录
     * @return 是否已处理
     */
    public boolean OnLogin() {
        // Returning true stops SdkMgr.OnLogin at this adapter.
        return false;
    }

    /*
     设置横幅关闭间隔
    */
    public void SetBannerCloseDelta(float delta) {

    }

    /*
     设置横幅关闭延迟
    */
    public void SetBannerCloseDelay(float delay) {

    }

    /*
     设置插屏关闭间隔
    */
    public void SetInterCloseDelta(float delta) {

    }

    /*
     设置插屏关闭延迟
    */
    public void SetInterCloseDelay(float delay) {

    }
}
