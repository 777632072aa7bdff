/*
 * Keeps one full-screen interstitial loaded from a rotating set of placement ids and shows it on
 * request. Loading starts in the constructor and again after each close, load error or render
 * failure. The status field lets LoadAd start only from None and ShowAd display only from Ready.
 * The SDK's load listener and this object's interaction callbacks move the status, and ClearData
 * destroys the held ad and resets to None before each reload. SDK calls are posted to the main
 * looper.
 */
package com.zennemex.framework.sdk.third.migame;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zennemex.framework.sdk.AdStatus;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMAdFullScreenInterstitial;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;

import java.util.Random;

/**
 * 小米插屏广告
 */
public class InterstitialAd implements
        MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener {

    private final String TAG = "MiGameSdk:InterAd";
    private AdStatus _status = AdStatus.None;
    /**
     * Set only by a successful load and released through ClearData.
     */
    private MMFullScreenInterstitialAd _interstitialAd;
    private final Random _random = new Random();
    private final Handler _mainHandler = new Handler(Looper.getMainLooper());
    private final String[] PosIds = Const.InterstitialAdPosIds;
    /**
     * PosTick is the PosIds index of the latest load. CheckPosTick is the index that ends a round
     * of immediate id switching; see GetPosTick and ReloadAd.
     */
    private int PosTick = -1;
    private int CheckPosTick = -1;

    private MiGameSdk _sdk;

    public InterstitialAd(MiGameSdk sdk) {
        _sdk = sdk;
        // If the sdk has not finished ad init, this load does nothing, and the first ShowAd call
        // that finds status None starts it.
        LoadAd();
    }

    /**
     * 加载广告数据
     */
    private void LoadAd() {
        Log.i(TAG, "LoadAd");
        // Loads start only from None and only after the sdk's ad init.
        if (_status != AdStatus.None || _sdk.hasAdInit == false) return;

        final int posIndex = GetPosTick();
        if (posIndex < 0) return;

        final String posID = PosIds[posIndex];
        // Set on the calling thread before the post, so repeated LoadAd calls queue only one load.
        _status = AdStatus.Loading;
        _mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    MMAdConfig config = new MMAdConfig();
                    config.supportDeeplink = true; // 是否支持直接打开第三方App页面
                    config.imageHeight = 1920;
                    config.imageWidth = 1080;
                    config.viewWidth = 1080;
                    config.viewHeight = 1920;
                    config.setInsertActivity(_sdk.getAct());       // 传入activity实例
                    MMAdFullScreenInterstitial ad = new MMAdFullScreenInterstitial(_sdk.getApp(), posID);
                    ad.onCreate();
                    ad.load(config, new MMAdFullScreenInterstitial.FullScreenInterstitialAdListener() {
                        @Override
                        // 广告成功回调
                        public void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd fullScreenInterstitialAd) {
                            Log.i(TAG, "onFullScreenInterstitialAdLoaded");

                            // 广告加载成功
                            _interstitialAd = fullScreenInterstitialAd;
                            // Registering this object sends shown, closed and render-fail events
                            // to the overrides below.
                            _interstitialAd.setInteractionListener(InterstitialAd.this);
                            _status = AdStatus.Ready;
                        }

                        @Override
                        // 广告失败回调
                        public void onFullScreenInterstitialAdLoadError(MMAdError mmAdError) {
                            Log.i(TAG, "onFullScreenInterstitialAdLoadError: errCode = " + mmAdError.errorCode + " errMsg = " + mmAdError.errorMessage);

                            // 广告加载失败
                            _status = AdStatus.None;
                            // The next id follows at once, or after 1000 ms once the round of ids
                            // is used up.
                            ReloadAd();
                        }
                    });
                } catch (Exception e) {
                    // No retry from here; status None lets the next ShowAd start a load.
                    _status = AdStatus.None;
                    Log.e(TAG, "LoadAd Exception e = " + e.getMessage());
                }
            }
        });
    }

    /**
     * 清除广告数据
     */
    private void ClearData() {
        if (_interstitialAd != null) {
            _interstitialAd.onDestroy();
            _interstitialAd = null;
        }
        _status = AdStatus.None;
    }

    /**
     * 清除数据后再加载
     */
    private void ReloadAd() {
        Log.i(TAG, "ReloadAd");
        ClearData();
        // Example with two ids: a random pick of 0 makes CheckPosTick 1. A failure at 0 loads 1 at
        // once. A failure at 1 equals CheckPosTick, so the next try waits 1000 ms on the main
        // looper and then uses 0.
        if (PosIds.length > 1 && PosTick != CheckPosTick) {
            // 多个广告id切换加载
            LoadAd();
        } else {
            // 延迟加载
            _mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LoadAd();
                }
            }, 1000);
        }
    }

    /**
     * 展示广告
     */
    public boolean ShowAd() {
        if (_status == AdStatus.Ready && _interstitialAd != null) {
            // Playing is set before the show is queued, so a second call cannot queue it again.
            _status = AdStatus.Playing;
            _mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // True means the show was queued.
                    _interstitialAd.showAd(_sdk.getAct());
                }
            });
            return true;
        } else if (_status == AdStatus.None) {
            // Only None starts a load here; Loading and Playing just return false.
            ClearData();
            LoadAd();
        }
        return false;
    }

    @Override
    public void onAdShown(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
        Log.i(TAG, "onAdShown");
        // 当前广告位对应成功
        CheckPosTick = PosTick;
    }

    @Override
    public void onAdClicked(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
        Log.i(TAG, "onAdClicked");
        // 广告被点击时回调
        // 暂时无处理
    }

    @Override
    public void onAdVideoComplete(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
        Log.i(TAG, "onAdVideoComplete");
        // 暂时无处理
    }

    @Override
    public void onAdClosed(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
        Log.i(TAG, "onAdClosed");
        // 广告被关闭时回调
        ClearData();
        LoadAd();
    }

    @Override
    public void onAdVideoSkipped(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
        Log.i(TAG, "onAdVideoSkipped");
        // 暂时无处理
    }

    @Override
    public void onAdRenderFail(MMFullScreenInterstitialAd mmFullScreenInterstitialAd, int i, String s) {
        Log.i(TAG, "onAdRenderFail");
        // 渲染失败
        ReloadAd();
    }

    /**
     * 获取广告位
     */
    private int GetPosTick() {
        if (PosIds.length > 1) {
            if (PosTick < 0) {
                // 首次随机广告id
                PosTick = _random.nextInt(PosIds.length);
                // CheckPosTick starts one index behind the random pick and wraps at 0, so it is
                // the last index reached before the rotation comes back around.
                CheckPosTick = PosTick - 1;
                if (CheckPosTick < 0) CheckPosTick = PosIds.length - 1;
            } else {
                PosTick += 1;
                if (PosTick >= PosIds.length) {
                    PosTick = 0;
                }
            }
        } else if (PosIds.length == 1) {
            // With one id both stay 0, so every retry takes the 1000 ms path.
            CheckPosTick = 0;
            PosTick = 0;
        } else {
            // No ids gives -1, and LoadAd returns without loading.
            CheckPosTick = -1;
            PosTick = -1;
        }
        return PosTick;
    }
}
