/*
 * Loads, shows and hides one banner at a time, placed in a container that SdkMgr supplies for the
 * top or the bottom of the screen, and rotates through the banner placement ids. A status field
 * (None, Loading, Ready, Playing) gates each step: LoadAd starts only from None, ShowAd displays
 * only from Ready, and HideAd destroys the banner and goes back to None through ReloadAd. View
 * work and SDK calls are posted to the main looper. After a banner closes or fails to render,
 * control returns to the owning sdk's ShowBannerAd, which decides when ShowAd is called again.
 */
package com.zennemex.framework.sdk.third.migame;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.zennemex.framework.sdk.AdStatus;
import com.zennemex.framework.sdk.SdkMgr;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.bannermimo.MMAdBanner;
import com.xiaomi.ad.mediation.bannermimo.MMBannerAd;

import java.util.List;
import java.util.Random;

/**
 * 小米横幅广告
 */
public class BannerAd implements
        MMBannerAd.AdBannerActionListener {

    private final String Tag = "MiGameSdk:BannerAd";
    private final Random _random = new Random();
    /**
     * Chooses between BannerUpParent and BannerDownParent wherever a container is needed;
     * ShowAd(boolean) changes it.
     */
    private boolean _posUp = true;               // 是否从上边显示
    private MMBannerAd _bannerAd;
    private final String[] PosIds = Const.BannerAdPosIds;
    private final Handler _mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The no-argument Handler binds to the looper of the thread that builds this object; it runs
     * the 1000 ms retry and the close delay.
     */
    private final Handler _handler = new Handler();
    private AdStatus _status = AdStatus.None;
    /**
     * PosTick is the PosIds index of the latest load. CheckPosTick is the index where a round of
     * immediate id switching ends, or the last index that showed, and ReloadAd compares the two.
     */
    private int PosTick = -1;
    private int CheckPosTick = -1;
    private float _deltaTime = 20f;         //banner广告出现间隔时间
    private MiGameSdk _sdk;

    public BannerAd(MiGameSdk sdk) {
        _sdk = sdk;
    }

    /**
     * 加载广告数据
     */
    public void LoadAd() {
        Log.i(Tag, "LoadAd");
        // Nothing is queued while a banner is loading, ready or showing, or before the sdk reports
        // ad init.
        if (_status != AdStatus.None || _sdk.hasAdInit == false) return;

        // Each call advances the index, so every load, retries included, uses the next id; the
        // result is -1 only when PosIds is empty.
        final int posIndex = GetPosTick();
        if (posIndex < 0) return;

        final String posID = PosIds[posIndex];
        Log.i(Tag, "posID = " + posID);
        // Set before posting, so a second LoadAd made before the runnable runs stops at the guard.
        _status = AdStatus.Loading;
        _mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    MMAdConfig config = new MMAdConfig();
                    config.supportDeeplink = true;
                    config.imageWidth = 360;
                    config.imageHeight = 60;
                    config.viewWidth = 360;
                    config.viewHeight = 60;
                    // The container is fixed into the config at load time, using _posUp as it
                    // stands when this runnable runs.
                    config.setBannerContainer(_posUp ? SdkMgr.getInstance().BannerUpParent() : SdkMgr.getInstance().BannerDownParent());
                    config.setBannerActivity(_sdk.getAct());
                    MMAdBanner ad = new MMAdBanner(_sdk.getApp(), posID);
                    ad.onCreate();
                    ad.load(config, new MMAdBanner.BannerAdListener() {
                        @Override
                        public void onBannerAdLoaded(List<MMBannerAd> list) {
                            // An empty result is handled the same way as a load error.
                            if (list == null || list.size() <= 0) {
                                ReloadAd();
                                return;
                            }
                            _bannerAd = list.get(0);
                            // 广告加载成功
                            _status = AdStatus.Ready;
                        }

                        @Override
                        public void onBannerAdLoadError(MMAdError err) {
                            // 广告加载失败
                            ReloadAd();
                        }
                    });
                } catch (Exception e) {
                    // No retry from here; status None lets the next ShowAd start one through
                    // ReloadAd.
                    _status = AdStatus.None;
                }
            }
        });
    }

    /**
     * 清除数据后再加载
     */
    private void ReloadAd() {
        Log.i(Tag, "ReloadAd");
        _status = AdStatus.None;
        // Example with two ids: the first load picks 1 at random and CheckPosTick becomes 0. A
        // failure at 1 loads 0 at once, because 1 != 0. A failure at 0 matches CheckPosTick, so
        // the next try waits 1000 ms and then uses 1.
        if (PosIds.length > 1 && PosTick != CheckPosTick) {
            // 多个广告id切换加载
            LoadAd();
        } else {
            // 延迟加载
            _handler.postDelayed(new Runnable() {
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
        if (_status == AdStatus.Playing) {
            return true;
        }

        if (_status != AdStatus.Ready || _bannerAd == null) {
            // A load in flight is left alone. None, or Ready without a banner, starts a fresh
            // load.
            if (_status != AdStatus.Loading) {
                // 重新加载广告
                ReloadAd();
            }
            return false;
        }

        // Set before posting, so repeat calls return true at the top without queuing a second
        // show.
        _status = AdStatus.Playing;
        _mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup adParent = _posUp ? SdkMgr.getInstance().BannerUpParent() : SdkMgr.getInstance().BannerDownParent();
                try {
                    _bannerAd.show(BannerAd.this);
                    // The container is made visible only after show returns without throwing.
                    adParent.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    // 展示出现异常情况
                    HideAd();
                    // HideAd has already reset the state and queued a reload; the sdk is then
                    // asked to try showing again.
                    _sdk.ShowBannerAd();
                }
            }
        });
        return true;
    }

    private void HideAd() {
        // This method touches views, and each call to it in this class is made from a runnable on
        // the main looper.
        ViewGroup adParent = _posUp ? SdkMgr.getInstance().BannerUpParent() : SdkMgr.getInstance().BannerDownParent();
        // 隐藏广告视图
        adParent.removeAllViews();
        adParent.setVisibility(View.INVISIBLE);
        if (_bannerAd != null) {
            // 销毁广告
            _bannerAd.destroy();
            _bannerAd = null;
        }
        // 重新加载广告
        ReloadAd();
    }

    /**
     * 切换横幅广告位
     *
     * @param up 广告出现的位置
     */
    public boolean ShowAd(final boolean up) {
        // Every path returns false, so the result does not say whether the banner moved.
        if (_posUp == up) return false;
        if (_status == AdStatus.Playing) {
            _mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // HideAd queues the reload before _posUp changes, but that load's runnable
                    // runs later, so its config uses the new side.
                    HideAd();
                    _posUp = up;
                    _sdk.ShowBannerAd();
                }
            });
        } else {
            // When no banner is showing, only the flag changes, and the next load uses the new
            // container.
            _posUp = up;
        }
        return false;
    }

    /**
     * 关闭横幅广告
     */
    public void CloseAd() {
        // _deltaTime is in seconds: 20.7 gives 20700 ms, and 0.5 gives 500 ms.
        _mainHandler.post(new Runnable() {
            @Override
            public void run() {
                HideAd();
                // 延迟检测
                _handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 判断下一次广告展示
                        _sdk.ShowBannerAd();
                    }
                }, (long) (_deltaTime * 1000));
            }
        });
    }

    @Override
    public void onAdShow() {
        // 当前广告位对应成功
        CheckPosTick = PosTick;
    }

    @Override
    public void onAdClicked() {
        // 横幅广告被点击
        CloseAd();
    }

    @Override
    public void onAdDismissed() {
        // 横幅广告被关闭
        CloseAd();
    }

    @Override
    public void onAdRenderFail(int i, String s) {
        // 渲染失败
        _mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Unlike CloseAd, the sdk is asked again at once, without the _deltaTime wait.
                HideAd();
                // 判断下次显示广告
                _sdk.ShowBannerAd();
            }
        });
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
                // the last index reached before the ids repeat; with 3 ids and a pick of 0 it
                // becomes 2.
                CheckPosTick = PosTick - 1;
                if (CheckPosTick < 0) CheckPosTick = PosIds.length - 1;
            } else {
                PosTick += 1;
                if (PosTick >= PosIds.length) {
                    PosTick = 0;
                }
            }
        } else if (PosIds.length == 1) {
            // With one id both stay 0, so ReloadAd always takes the delayed path.
            CheckPosTick = 0;
            PosTick = 0;
        } else {
            // An empty list gives -1, and LoadAd then returns without loading.
            CheckPosTick = -1;
            PosTick = -1;
        }
        return PosTick;
    }

    /**
     * The value is in seconds and is read when CloseAd's runnable runs, so it also applies to a
     * close that is queued but has not run yet.
     */
    public void SetBannerAdDelta(float delta) {
        _deltaTime = delta;
    }
}
