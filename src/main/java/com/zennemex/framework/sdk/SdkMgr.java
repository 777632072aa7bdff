/*
 * Holds the one shared list of third-party SDK adapters and fans each call out to them. InitApp
 * finds each subclass of SdkThirdBase, creates one instance of each and calls OnCreateApp. InitAct
 * later stores the activity and containers and lets each adapter claim the content view. Lifecycle
 * and setting calls go to every adapter in list order, while show, login, exit and more-game calls
 * stop at the first adapter that returns true. Results go back to Unity through the ISdkUnitySend
 * given to SetUnitySend. When no adapter was created the list stays null, and every method that
 * walks it returns early, with false where it returns a value.
 */
package com.zennemex.framework.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;

import com.zennemex.framework.utils.Tools;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理所有第三方SDK，转发生命周期与广告调用，并向Unity回传结果
 */
public class SdkMgr {

    private final String Tag = "SdkMgr";
    /**
     * Name of the Unity object that receives every message sent through _send.
     */
    private final String UnityNode = "[SdkManager]";

    /**
     * Created on the first getInstance call and kept in this static field for the life of the
     * process.
     */
    private static SdkMgr _instance = null;

    /**
     * 所有第三方Sdk列表
     */
    private List<SdkThirdBase> _sdkThirdList;

    /**
     * 当前Activity
     */
    private Activity _act;

    /**
     * Used only by onExit to decide whether to show a reward video after an adapter handles exit.
     */
    private Random _random = new Random();

    public static SdkMgr getInstance() {
        if (_instance == null) {
            _instance = new SdkMgr();
        }
        return _instance;
    }

    /**
     * 所有广告父节点
     */
    private ViewGroup _allAdContainer;

    /**
     * Returns null until InitAct has run.
     */
    public ViewGroup AllAdParent() {
        return _allAdContainer;
    }

    /**
     * Unity游戏视图
     */
    private ViewGroup _rootUnity;

    /**
     * 顶部广告父节点
     */
    private ViewGroup _bannerUpContainer;

    /**
     * 底部广告父节点
     */
    private ViewGroup _bannerDownContainer;

    public ViewGroup BannerUpParent() {
        return _bannerUpContainer;
    }

    public ViewGroup BannerDownParent() {
        return _bannerDownContainer;
    }

    /**
     * 在Application中初始化
     */
    public void InitApp(Application app) {
        Log.i(Tag, "InitApp");
        List<Class> classList = Tools.getAllSubClassByClass(app, SdkThirdBase.class);
        for (Class<?> clz : classList) {
            try {
                // The abstract base is skipped explicitly; instantiating it would throw
                // InstantiationException.
                if (clz == SdkThirdBase.class) continue;
                // Needs an accessible no-argument constructor; a class without one throws one of
                // the two checked exceptions caught below and is skipped.
                Object obj = clz.newInstance();
                SdkThirdBase sdkThird = Tools.ConvertObj(SdkThirdBase.class, obj);
                // A null conversion result skips the class without adding it.
                if (sdkThird == null) continue;
                Log.i(Tag, "import " + clz.getName());
                // The list is created lazily, so it stays null if no subclass is instantiated.
                if (_sdkThirdList == null) _sdkThirdList = new ArrayList<>();
                _sdkThirdList.add(sdkThird);
                // Each adapter is added and then gets OnCreateApp, one at a time in discovery
                // order.
                sdkThird.OnCreateApp(app);
            } catch (IllegalAccessException e) {
                continue;
            } catch (InstantiationException e) {
                continue;
            }
        }
    }

    /**
     * 在Activity中初始化
     */
    public void InitAct(Activity act, ViewGroup root, ViewGroup bannerUp, ViewGroup bannerDown, ViewGroup allAd) {
        // The views are stored before the null-list check, so the getters work even with no
        // adapters. If the list is null, though, neither SetUnityView nor OnInitAct runs.
        _act = act;
        _rootUnity = root;
        _allAdContainer = allAd;
        _bannerDownContainer = bannerDown;
        _bannerUpContainer = bannerUp;
        if (_sdkThirdList == null) return;
        boolean setView = false; // 是否由第三方SDK设置View
        for (SdkThirdBase sdkThird : _sdkThirdList) {
            // OnCreateAct is called on every adapter even after one has claimed the view; the flag
            // only records whether any adapter did.
            boolean claimsView = sdkThird.OnCreateAct(act);
            if (claimsView && !setView) {
                setView = true;
            }
        }
        // When an adapter claims the view, neither step runs here. Both methods are public so they
        // can be called later.
        if (!setView) {
            SetUnityView();
            OnInitAct();
        }
    }

    public void SetUnityView() {
        // Does nothing if InitAct was never given a root.
        if (_rootUnity == null) return;
        _act.setContentView(_rootUnity);
        _rootUnity.requestFocus();
    }

    public void OnInitAct() {
        if (_sdkThirdList == null) return;
        for (SdkThirdBase sdkThird : _sdkThirdList) {
            sdkThird.OnInitAct();
        }
    }

    public void onStart() {
        if (_sdkThirdList == null) return;
        for (SdkThirdBase sdkThird : _sdkThirdList) {
            sdkThird.OnStart();
        }
    }

    public void onResume() {
        if (_sdkThirdList == null) return;
        for (SdkThirdBase sdkThird : _sdkThirdList) {
            sdkThird.OnResume();
        }
    }

    public void onPause() {
        if (_sdkThirdList == null) return;
        for (SdkThirdBase sdkThird : _sdkThirdList) {
            sdkThird.OnPause();
        }
    }

    public void onStop() {
        if (_sdkThirdList == null) return;
        for (SdkThirdBase sdkThird : _sdkThirdList) {
            sdkThird.OnStop();
        }
    }

    public void onDestroy() {
        if (_sdkThirdList == null) return;
        for (SdkThirdBase sdkThird : _sdkThirdList) {
            sdkThird.OnDestroy();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (_sdkThirdList == null) return;
        for (SdkThirdBase sdkThird : _sdkThirdList) {
            sdkThird.OnActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (_sdkThirdList == null) return;
        for (SdkThirdBase sdkThird : _sdkThirdList) {
            sdkThird.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Asks the adapters in order whether they handle exit, and the first that does ends the walk.
     * Half a second later, on the main thread, a reward video with sign "None" is shown with
     * probability rate. nextFloat lies in [0,1), so a rate of 0.3 shows it about 30% of the time,
     * 0 never shows it, and 1 or more always does.
     */
    public boolean onExit(final float rate) {
        if (_sdkThirdList == null) return false;
        for (SdkThirdBase sdkThird : _sdkThirdList) {
            if (sdkThird.OnExitGame()) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (_random.nextFloat() < rate) {
                            ShowRewardVideoAd("None");
                        }
                    }
                }, 500);
                // Returns true at once, without waiting for the delayed task.
                return true;
            }
        }
        return false;
    }

    /**
     * 打点
     * @param token
     */
    public void OnEventTrick( final String token){
        if(_sdkThirdList == null) return;
        for (SdkThirdBase sdkThird : _sdkThirdList) {
            sdkThird.OnEventTrick(token);
        }
    }

    /**
     * 打点
     * @param token
     * @param tag
     */
    public void OnEventTrick( final String token, String tag)
    {
        if(_sdkThirdList == null) return;
        for (SdkThirdBase sdkThird : _sdkThirdList) {
            sdkThird.OnEventTrick(token, tag);
        }
    }

    /**
     * 显示横幅广告
     * @return 是否显示成功
     */
    public boolean ShowBanner(boolean align) {
        if (_sdkThirdList == null) return false;
        for (SdkThirdBase sdkThird : _sdkThirdList) {
            // The first adapter that shows a banner wins and the later ones are not asked; align
            // is passed through unchanged.
            if (sdkThird.ShowBannerAd(align))
                return true;
        }
        return false;
    }

    /**
     * 隐藏横幅广告
     */
    public void HideBanner() {
        if (_sdkThirdList == null) return;
        for (SdkThirdBase sdkThird : _sdkThirdList) {
            // Every adapter is told to hide, not only the one that showed the banner.
            sdkThird.HideBannerAd();
        }
    }

    /**
     * 显示插屏广告
     * @return 是否显示成功
     */
    public boolean ShowInterstitialAd() {
        if (_sdkThirdList == null) return false;
        for (SdkThirdBase sdkThird : _sdkThirdList) {
            // Same first-success rule as ShowBanner: false only when no adapter shows one.
            if (sdkThird.ShowInterstitialAd())
                return true;
        }
        return false;
    }

    /**
     * 显示插屏视频广告
     * @return 是否能播放视频广告
     */
    public boolean ShowInterstitialVideoAd() {
        if (_sdkThirdList == null) return false;
        for (SdkThirdBase sdkThird : _sdkThirdList) {
            if (sdkThird.ShowInterstitialVideoAd())
                return true;
        }
        return false;
    }

    /**
     * 显示激励视频广告
     *
     * @param sign 激励id
     * @return 是否能播放视频广告
     */
    public boolean ShowRewardVideoAd(String sign) {
        if (_sdkThirdList == null) return false;
        for (SdkThirdBase sdkThird : _sdkThirdList) {
            // The sign goes to the adapter unchanged; onExit uses "None".
            if (sdkThird.ShowRewardVideoAd(sign))
                return true;
        }
        return false;
    }

    /**
     * 返回激励结果
     * @param sign
     */
    public void OnRewardResult(String sign) {
        // Dropped silently when no sender has been set, which is the case until LauncherActivity's
        // onCreate calls SetUnitySend.
        if(_send != null) {
            _send.send(UnityNode, "OnRewardResult", sign);
        }
    }

    /**
     * 设置游戏暂停/解除
     * @param pause
     */
    public void SetPause(boolean pause) {
        if(_send != null) {
            // Unity receives the text "true" or "false" on PauseGame.
            _send.send(UnityNode, "PauseGame", pause ? "true" : "false");
        }
    }

    /**
     * 设置广告概率，参数为浮点数字符串，解析失败时忽略
     * @param params
     */
    public void SetResumeAdRate(String params) {
        if (_sdkThirdList == null) return;
        try {
            // Parsing happens before the loop, so a null or unparsable string such as "abc"
            // updates no adapter. Any exception, including one thrown by an adapter, is swallowed,
            // and the adapters after it are not updated.
            float rate = Float.parseFloat(params);
            for (SdkThirdBase sdkThird : _sdkThirdList) {
                sdkThird.SetResumeAdRate(rate);
            }
        } catch (Exception e) {

        }
    }

    /**
     * 设置横幅广告间隔，参数为浮点数字符串，解析失败时忽略
     * @param params
     */
    public void SetBannerAdDelta(String params) {
        if (_sdkThirdList == null) return;
        try {
            // Same parse-then-fan-out rule as SetResumeAdRate.
            float delta = Float.parseFloat(params);
            for (SdkThirdBase sdkThird : _sdkThirdList) {
                sdkThird.SetBannerAdDelta(delta);
            }
        } catch (Exception e) {

        }
    }

    /**
     * 设置广告区域
     */
    public void SetClickAdArea(float area) {
        if (_sdkThirdList == null) return;
        for (SdkThirdBase sdkThird : _sdkThirdList) {
            sdkThird.SetClickAdArea(area);
        }
    }

    public void onSuccess(String adId, String eventLog) {
    }

    public void onFailure(String adId, String error, int errorCode) {
    }

    /**
     * Null until SetUnitySend; every Unity-bound method checks it first.
     */
    private ISdkUnitySend _send = null;
    public void SetUnitySend(ISdkUnitySend send) {
        _send = send;
    }

    public void MoreGame() {
        if (_sdkThirdList == null) return;
        for (SdkThirdBase sdkThird : _sdkThirdList) {
            // Stops at the first adapter that handles the request.
            if (sdkThird.MoreGame())
                return;
        }
    }

    public void OnAcceptPrivacy() {
        if(_sdkThirdList == null) return;
        for (SdkThirdBase sdkThird : _sdkThirdList) {
            // Each adapter is wrapped separately, so one failure is logged and the rest still get
            // the call.
            try {
                sdkThird.OnAcceptPrivacy();
            }catch (Exception e){
                Log.e(Tag, "OnAcceptPrivacy Exception = " + e.getMessage());
            }
        }
    }

    /**
     * 登录
     */
    public boolean OnLogin() {
        if (_sdkThirdList == null) return false;
        for (SdkThirdBase sdkThird : _sdkThirdList) {
            if (sdkThird.OnLogin())
                return true;
        }
        return false;
    }

    /**
     * 登录返回，以JSON发送给Unity
     * @param success
     * @param uid
     * @param nick
     */
    public void OnLoginResult(boolean success, String uid, String nick, String token) {
        // With no sender, the JSON is not built.
        if(_send == null) return;

        // Sends, for example, {"success":true,"uid":"42","nickName":"n","msg":"t"}, with the token
        // under the key msg. Putting a null value removes that key from the object.
        JSONObject json = new JSONObject();
        try {
            json.put("success", success);
            json.put("uid", uid);
            json.put("nickName", nick);
            json.put("msg", token);
            _send.send(UnityNode, "OnLoginResult", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置横幅关闭间隔
     */
    public void SetBannerCloseDelta(float delta) {
        // The value goes to every adapter without any range check.
        if (_sdkThirdList == null) return;
        for (SdkThirdBase sdkThird : _sdkThirdList) {
            sdkThird.SetBannerCloseDelta(delta);
        }
    }

    /*
     设置横幅关闭延迟
     */
    public void SetBannerCloseDelay(float delay) {
        if (_sdkThirdList == null) return;
        for (SdkThirdBase sdkThird : _sdkThirdList) {
            sdkThird.SetBannerCloseDelay(delay);
        }
    }

    /**
     * 设置插屏关闭间隔
     */
    public void SetInterCloseDelta(float delta) {
        if (_sdkThirdList == null) return;
        for (SdkThirdBase sdkThird : _sdkThirdList) {
            sdkThird.SetInterCloseDelta(delta);
        }
    }

    /*
     设置插屏关闭延迟
     */
    public void SetInterCloseDelay(float delay) {
        if (_sdkThirdList == null) return;
        for (SdkThirdBase sdkThird : _sdkThirdList) {
            sdkThird.SetInterCloseDelay(delay);
        }
    }

    public SdkMgr() {
    }
}
