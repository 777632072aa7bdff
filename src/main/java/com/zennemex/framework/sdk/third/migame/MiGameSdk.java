/*
 * Connects the game-center platform to the framework's SdkThirdBase hooks. OnInitApp stores the
 * singleton and starts the platform. OnInitAct marks ads as ready and builds the ad wrappers, and
 * the Show and Set calls forward to those wrappers; each call checks for null because the fields
 * stay null until OnInitAct runs. Banners combine a native ad and a plain banner, and
 * ShowBannerAd() retries each second on the main thread until one of them shows or HideBannerAd
 * blocks it. Login results go to SdkMgr, and a successful login starts that banner loop.
 */
package com.zennemex.framework.sdk.third.migame;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zennemex.framework.sdk.SdkMgr;
import com.zennemex.framework.sdk.SdkThirdBase;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnInitProcessListener;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;

import java.util.List;

public class MiGameSdk extends SdkThirdBase implements OnInitProcessListener {
    private final String Tag = "MiGameSdk";

    private RewardVideoAd _rewardVideoAd;
    private InterstitialAd _interstitialAd;
    private NativeAd _nativeAd;
    private BannerAd _bannerAd;

    private InterstitialVideoAd _interstitialVideoAd;
    private NativeAdInter _nativeAdInter;

    /**
     * NativeAd.LoadAd reads this and loads nothing while it is false; only OnInitAct sets it.
     */
    public boolean hasAdInit = false;

    /**
     * Set in OnInitApp. The static ShowPrivacy reaches the activity only through this field, so it
     * needs OnInitApp to have run first.
     */
    private static MiGameSdk _instance;

    public Activity getAct(){return _act;}
    public Application getApp(){return _app;}

    @Override
    public void OnInitApp() {
        _instance = this;

        MiAppInfo appInfo = new MiAppInfo();
        appInfo.setAppId("YOUR_MI_APP_ID");
        appInfo.setAppKey("YOUR_MI_APP_KEY");
        // This object is passed as the init listener, so the platform's callbacks arrive in
        // finishInitProcess and onMiSplashEnd below.
        MiCommplatform.Init(_app, appInfo,this);
    }

    @Override
    protected boolean OnCreateSetView() {
        SplashAd splashAd = new SplashAd(this);
        return splashAd.Launcher();
    }

    @Override
    public void OnInitAct() {
        Log.i(Tag, "Init Ad success");
        // This must be set before the wrappers are built, because the NativeAd constructor calls
        // LoadAd, which returns without loading while hasAdInit is false.
        hasAdInit = true;
        _nativeAd = new NativeAd(this);
        _bannerAd = new BannerAd(this);

        _nativeAdInter = new NativeAdInter(this);
        _interstitialAd = new InterstitialAd(this);


        _interstitialVideoAd = new InterstitialVideoAd(this);
        _rewardVideoAd = new RewardVideoAd(this);
    }

    @Override
    public void OnStart() {

    }

    @Override
    public void OnResume() {

    }

    @Override
    public void OnPause() {

    }

    @Override
    public void OnStop() {

    }

    @Override
    public void OnDestroy() {
        MiCommplatform.getInstance().onMainActivityDestory();
    }

    @Override
    public void OnActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public boolean OnExitGame() {
        MiCommplatform.getInstance().miAppExit(_act, new OnExitListner() {
            @Override
            public void onExit(int code) {
                // The process is killed only when the exit callback reports 10001; any other code
                // leaves the game running.
                if (code == 10001) {
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        });
        return true;
    }

    @Override
    public void OnEventTrick(String kind) {

    }

    @Override
    public void OnEventTrick(String kind, String label) {

    }

    /**
     * NativeAd.SwitchAd always returns false, so the result comes from the plain banner alone. The
     * banner call sits first in the OR, so it runs even when shown is already true.
     */
    @Override
    public boolean ShowBannerAd(boolean bUp) {
        boolean shown = false;
        if (_nativeAd != null) shown = _nativeAd.SwitchAd(bUp);
        if (_bannerAd != null) shown = _bannerAd.ShowAd(bUp) || shown;
        return shown;
    }

    /**
     * Only HideBannerAd sets this, and this class never clears it, so after a hide every later
     * ShowBannerAd() call returns at once and its retry loop stops.
     */
    private boolean _noBanner =false;

    /**
     * Tries the native ad first and the plain banner second. If neither shows, it posts itself to
     * the main looper after 1000 ms, repeating until one shows. NativeAd also calls it after a
     * hide, an error or a close to bring up the next ad.
     */
    public void ShowBannerAd(){
        Log.i(Tag,"ShowBannerAd");

        if( _noBanner) return;

        if( _nativeAd!= null &&_nativeAd.ShowAd()) return;
        if( _bannerAd != null && _bannerAd.ShowAd()) return;

        try {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ShowBannerAd();
                }
            }, 1000);
        }
        catch (Exception e){
            Log.e(Tag,"ShowBannerAd Exception = "+e.getMessage());
        }
    }

    @Override
    public boolean ShowRewardVideoAd(String cbId) {
        if( _rewardVideoAd != null) return _rewardVideoAd.ShowAd(cbId);
        return false;
    }

    @Override
    public void SetBannerAdDelta(float v) {
        if( _bannerAd != null) _bannerAd.SetBannerAdDelta(v);
        if( _nativeAd != null) _nativeAd.SetBannerAdDelta(v);
    }

    @Override
    public void HideBannerAd() {
        Log.d(Tag,"HideBannerAd");
        _noBanner = true;
    }

    @Override
    public boolean ShowInterstitialAd() {
        Log.d(Tag,"ShowInterstitialAd");


        // The plain interstitial is tried only when the native one is missing or fails to show.
        if( _nativeAdInter!= null){
            if(_nativeAdInter.ShowAd())  return true;

        }

        if( _interstitialAd != null) return _interstitialAd.ShowAd();
        else return false;
    }

    @Override
    public boolean ShowInterstitialVideoAd() {
        Log.d(Tag,"ShowInterstitialVideoAd");
        if( _interstitialVideoAd != null) return _interstitialVideoAd.ShowAd();
        else return false;
    }

    @Override
    public void SetResumeAdRate(float v) {
        Log.d(Tag,"SetResumeAdRate = "+v);
    }
    @Override
    public void SetClickAdArea(float v) {

        if( _nativeAdInter != null){
            _nativeAdInter.SetRate(v);
        }

    }
    @Override
    public boolean OnLogin() {
        MiCommplatform.getInstance().miLogin(_act, new OnLoginProcessListener() {
            @Override
            public void finishLoginProcess(int code, MiAccountInfo miAccountInfo) {
                // Code 0 means success: uid, nickname and session id go to SdkMgr, and the banner
                // retry loop starts. Code -18006 reports nothing. Every other code reports failure
                // with empty account fields and a label string in the last slot.
                switch (code){
                    case 0:
                        SdkMgr.getInstance().OnLoginResult(true,miAccountInfo.getUid(), miAccountInfo.getNikename(),miAccountInfo.getSessionId());
                        ShowBannerAd();
                        break;
                    case -18004:
                        SdkMgr.getInstance().OnLoginResult(false, "","","MI_XIAOMI_PAYMENT_ERROR_PAY_CANCEL");
                        break;
                    case -18003:
                        SdkMgr.getInstance().OnLoginResult(false, "","","MI_XIAOMI_PAYMENT_ERROR_PAY_FAILURE");
                        break;
                    case -18006:
                        // no result is reported for this code
                        break;
                    default:
                        SdkMgr.getInstance().OnLoginResult(false, "","","Other");
                }
            }
        });
        return true;
    }

    @Override
    public void finishInitProcess(List<String> list,int i) {
        Log.i(Tag,"finishInitProcess");
    }

    @Override
    public void onMiSplashEnd() {
        Log.i(Tag,"onMiSplashEnd");
    }

    /**
     * The dialog is built inside a task posted to the main looper, because Android views and
     * dialogs must be created on the UI thread. This lets callers on any thread use it.
     */
    public static void ShowPrivacy(){
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The default display's width sizes both the WebView and the dialog window, so the
                // page spans the full screen width.
                final Display disp = _instance._act.getWindowManager().getDefaultDisplay();
                AlertDialog.Builder builder = new AlertDialog.Builder(_instance._act);
                builder.setIcon(R.drawable.app_temp_icon);
                builder.setTitle("隐私协议");

                WebView webView = new WebView(_instance._act);
                webView.getSettings().setUseWideViewPort(true);
                // setLoadWithOverviewMode exists only from ECLAIR_MR1 on. Together with the wide
                // viewport, it zooms the page out to fit the view's width.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
                    webView.getSettings().setLoadWithOverviewMode(true);
                }
                webView.getSettings().setSupportZoom(true);
                webView.setLayoutParams(new ViewGroup.LayoutParams(disp.getWidth(),
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                webView.setWebViewClient(new WebViewClient());
                // Loads an HTML page bundled in the app's assets folder, not from the network.
                webView.loadUrl("file:///android_asset/web/yinsi.htm");
                builder.setView(webView);
                builder.setCancelable(true);

                builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                });
                AlertDialog dialog = builder.create();
                // Gravity and width are applied between create() and show(). The width written
                // back through setAttributes makes the dialog as wide as the display, placed at
                // the bottom.
                dialog.getWindow().setGravity(Gravity.BOTTOM);
                WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                lp.width = disp.getWidth();
                dialog.getWindow().setAttributes(lp);
                dialog.show();
            }
        });
    }

    @Override
    public void OnAcceptPrivacy() {
    }

    @Override
    public void SetBannerCloseDelta(float v) {
        if( _nativeAd != null ) _nativeAd.SetBannerCloseDelta(v);
    }

    @Override
    public void SetBannerCloseDelay(float v) {
        if( _nativeAd != null ) _nativeAd.SetBannerCloseDelay(v);
    }
    @Override
    public void SetInterCloseDelta(float v) {
        if( _nativeAdInter != null ) _nativeAdInter.SetInterCloseDelta(v);
    }

    @Override
    public void SetInterCloseDelay(float v) {
        if( _nativeAdInter != null ) _nativeAdInter.SetInterCloseDelay(v);
    }
}
