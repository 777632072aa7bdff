/*
 * Keeps one full-screen interstitial video ready, taken from the rotating list of interstitial
 * video placement ids, and shows it on request. A load starts in the constructor and again after
 * each close, load error or render failure. The status field lets LoadAd proceed only from None
 * and ShowAd display only from Ready. The SDK's load listener and this object's interaction
 * callbacks move that status, and ClearData destroys any held ad and resets to None before each
 * new load. SDK work is posted to the main looper.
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
 * 小米插屏视频广告
 */
public class InterstitialVideoAd implements
        MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener {

    private final String TAG = "MiGameSdk:InterVideoAd";
    private AdStatus _status = AdStatus.None;
    /**
     * Assigned only by a successful load and released by ClearData.
     */
    private MMFullScreenInterstitialAd _interstitialVideoAd;
    private final Random _random = new Random();
    private final Handler _mainHandler = new Handler(Looper.getMainLooper());
    private final String[] PosIds = Const.InterstitialVideoAdPosIds;
    /**
     * PosTick indexes PosIds for the latest load. CheckPosTick marks where immediate id switching
     * stops; GetPosTick sets both and ReloadAd compares them.
     */
    private int PosTick = -1;
    private int CheckPosTick = -1;

    private MiGameSdk _sdk;

    public InterstitialVideoAd(MiGameSdk sdk) {
        _sdk = sdk;
        // Before the sdk's ad init this call returns without loading; a later ShowAd that finds
        // status None starts the load.
        LoadAd();
    }

    /**
     * 加载广告数据
     */
    private void LoadAd() {
        Log.i(TAG, "LoadAd");
        // A new load begins only from None and only once the sdk reports ad init.
        if (_status != AdStatus.None || _sdk.hasAdInit == false) return;

        final int posIndex = GetPosTick();
        if (posIndex < 0) return;

        final String posID = PosIds[posIndex];
        // Marked before the post, so LoadAd calls made before the runnable runs add no second
        // load.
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
                            _interstitialVideoAd = fullScreenInterstitialAd;
                            // With this object set as the listener, the shown, closed and
                            // render-fail events reach the overrides below.
                            _interstitialVideoAd.setInteractionListener(InterstitialVideoAd.this);
                            _status = AdStatus.Ready;
                        }

                        @Override
                        // 广告失败回调
                        public void onFullScreenInterstitialAdLoadError(MMAdError mmAdError) {
                            Log.i(TAG, "onFullScreenInterstitialAdLoadError: errCode = " + mmAdError.errorCode + " errMsg = " + mmAdError.errorMessage);

                            // 广告加载失败
                            _status = AdStatus.None;
                            // The following id is tried at once, or after 1000 ms when the round
                            // of ids is finished.
                            ReloadAd();
                        }
                    });
                } catch (Exception e) {
                    // Nothing retries here; status None lets the next ShowAd begin a load.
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
        if (_interstitialVideoAd != null) {
            _interstitialVideoAd.onDestroy();
            _interstitialVideoAd = null;
        }
        _status = AdStatus.None;
    }

    /**
     * 清除数据后再加载
     */
    private void ReloadAd() {
        Log.i(TAG, "ReloadAd");
        ClearData();
        // Example with two ids: a random pick of 1 makes CheckPosTick 0. A failure at 1 loads 0
        // immediately. A failure at 0 equals CheckPosTick, so the retry waits 1000 ms and then
        // uses 1.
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
        if (_status == AdStatus.Ready && _interstitialVideoAd != null) {
            // Playing is set before the show is queued, so a second call cannot queue it again.
            _status = AdStatus.Playing;
            _mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A true result only means the show is queued.
                    _interstitialVideoAd.showAd(_sdk.getAct());
                }
            });
            return true;
        } else if (_status == AdStatus.None) {
            // Only None starts a load; while Loading or Playing the call returns false and does
            // nothing else.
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
                // CheckPosTick begins one index behind the random pick and wraps at 0, so it is
                // the last index visited before the ids repeat; with 2 ids and a pick of 0 it is
                // 1.
                CheckPosTick = PosTick - 1;
                if (CheckPosTick < 0) CheckPosTick = PosIds.length - 1;
            } else {
                PosTick += 1;
                if (PosTick >= PosIds.length) {
                    PosTick = 0;
                }
            }
        } else if (PosIds.length == 1) {
            // With a single id both stay 0, so each retry waits 1000 ms.
            CheckPosTick = 0;
            PosTick = 0;
        } else {
            // An empty list gives -1, and LoadAd stops without loading.
            CheckPosTick = -1;
            PosTick = -1;
        }
        return PosTick;
    }
}
