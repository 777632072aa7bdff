/*
 * Loads and shows one feed ad at a time as a banner, in the top or bottom banner parent taken from
 * SdkMgr. _status moves from None to Loading to Ready as LoadAd succeeds, then to Playing when
 * ShowAd posts the view. ReloadAd sets it back to None after any failure, hide or close.
 * GetPosTick takes position IDs in rotation, and ReloadAd retries the next one at once until a
 * full round has failed, then waits 10 s. A shown ad is removed after _deltaTime seconds, and
 * MiGameSdk.ShowBannerAd is called to show the next one.
 */
package com.zennemex.framework.sdk.third.migame;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennemex.framework.sdk.AdStatus;
import com.zennemex.framework.sdk.SdkMgr;
import com.bumptech.glide.Glide;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.feedad.MMAdFeed;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class NativeAd {
    private MiGameSdk _sdk;
    private final String Tag = "MiGameSdk:NativeAd";


    private MMFeedAd _nativeAd;
    private Random _random = new Random();

    private boolean _posUp = true;
    private AdStatus _status = AdStatus.None;
    private final Handler _mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Bound to the looper of the thread that constructs this object. It runs the 10 s reload wait
     * and the delayed re-show after a close, while view work goes through _mainHandler.
     */
    private final Handler _handler = new Handler();
    private final String[] PosIds = Const.NativeAdPosIds;
    /**
     * Bumped on every show, hide and close. Delayed tasks capture their own value and do nothing
     * once their ad is gone.
     */
    private int _showID = 0;
    /**
     * Index into PosIds of the position being loaded, or -1 until GetPosTick picks one.
     * CheckPosTick marks the index whose failure ends a round of immediate retries in ReloadAd.
     */
    private int PosTick = -1;
    private int CheckPosTick = -1;

    /**
     * Seconds a shown ad stays before it is replaced (20 becomes 20000 ms); zero or less turns the
     * timed replacement off. These three values are read each time an ad's view is built.
     */
    private float _deltaTime = 20;
    private float _closeIconDelta = 1.0f;
    private float _delayClose = 1.0f;

    public NativeAd(MiGameSdk sdk){
        _sdk = sdk;
        LoadAd();
    }

    public void LoadAd(){
        Log.i(Tag,"LoadAd("+_status.toString()+")");
        // Only one load runs at a time: any status other than None returns here, which is why
        // ReloadAd resets the status before calling this.
        if( _status != AdStatus.None) return;
        if( !_sdk.hasAdInit) return;

        int posIndex = GetPosTick();
        // A result of -1 means PosIds is empty, so nothing is loaded and no retry is scheduled.
        if(posIndex<0) return;

        String posID = PosIds[posIndex];

        Log.i(Tag,"posID = "+posID);
        try {
            MMAdConfig adConfig = new MMAdConfig();
            adConfig.imageWidth = 240;
            adConfig.imageHeight = 240;
            adConfig.adCount = 1;
            adConfig.setFeedActivity(_sdk.getAct());
            MMAdFeed feedAd = new MMAdFeed(_sdk.getApp(), posID);

            feedAd.onCreate();

            // Set before load(), so a ShowAd call made during the request returns false instead of
            // starting a second load.
            _status = AdStatus.Loading;
            feedAd.load(adConfig, new MMAdFeed.FeedAdListener() {
                @Override
                public void onFeedAdLoaded(List<MMFeedAd> list) {
                    if (list == null) {
                        Log.e(Tag, "list is null");
                        ReloadAd();
                    } else if (list.size() <= 0) {
                        Log.e(Tag, "list is empty");
                        ReloadAd();
                    } else {
                        _nativeAd = list.get(0);
                        Log.i(Tag, "onTemplateAdLoaded");
                        _status = AdStatus.Ready;
                    }
                }

                @Override
                public void onFeedAdLoadError(MMAdError mmAdError) {
                    Log.e(Tag, "onTemplateAdLoadError. Code = " + mmAdError.errorCode + "errMsg = " + mmAdError.errorMessage);
                    ReloadAd();
                }
            });
        }
        catch (Exception e){
            Log.i(Tag,"LoadAd  Exception = "+e.getMessage());
        }
    }
    private void ReloadAd(){
        Log.i(Tag,"ReloadAd");
        _status = AdStatus.None;
        // Example with three IDs: GetPosTick starts at random index 1 and sets CheckPosTick to 0.
        // The failures at 1 and at 2 each retry at once (at 2, then at 0). The failure at 0
        // matches CheckPosTick, so the next try waits 10000 ms. With a single ID, every retry
        // waits.
        if( PosIds.length > 1 && PosTick != CheckPosTick){
            LoadAd();
        }
        else {
            _handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LoadAd();
                }
            }, 10000);
        }
    }

    /**
     * Always returns false. If the ad is playing, the posted task hides it while _posUp still
     * names the old parent, so that parent is cleared; it then switches position and requests a
     * new banner. Otherwise only the position for the next show changes.
     */
    public boolean SwitchAd(boolean bUp){
        Log.i(Tag,"ShowAd("+(bUp ?"true":"false")+")");

        if( _posUp == bUp) return false;

        if( _status == AdStatus.Playing){

            _mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    HideAd();
                    _posUp = bUp;
                    _sdk.ShowBannerAd();
                }
            });

        }
        else {
            _posUp = bUp;
        }

        return false;
    }
    public boolean ShowAd(){
        Log.i(Tag,"ShowAd()");
        // Playing counts as shown, so repeated calls from the SDK's retry loop return true without
        // adding a second view.
        if( _status == AdStatus.Playing ) return true;


        // While Loading, this only returns false. With status None it starts a load, and a Ready
        // status with no ad held restarts through ReloadAd.
        if( _status != AdStatus.Ready || _nativeAd == null){
            if(_status== AdStatus.None) LoadAd();
            else if(_status== AdStatus.Ready)ReloadAd();
            return false;
        }

        final ViewGroup adParent;
        if( _posUp) adParent= SdkMgr.getInstance().BannerUpParent();
        else adParent = SdkMgr.getInstance().BannerDownParent();


        if( adParent != null) {
            _status = AdStatus.Playing;
            _mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Each show gets a new id. The close-icon and rotation tasks below capture
                        // it and act only while _showID still holds it.
                        final int showID = ++_showID;
                        // With attachToRoot true, inflate returns adParent itself, so the lookups
                        // below search the whole parent.
                        final View adView = LayoutInflater.from(_sdk.getAct()).inflate(R.layout.native_ad_container, adParent, true);
                        if (adView == null) {
                            HideAd();
                            _sdk.ShowBannerAd();
                            return;
                        }
                        ViewGroup clickArea = adView.findViewById(R.id.click_area);
                        ViewGroup container = adView.findViewById(R.id.native_ad_container);

                        List<View> clickList = new ArrayList<>();
                        clickList.add(clickArea);

                        List<View> creativeList = new ArrayList<>();

                        // 声明mmFeedAd需要绑定的View参数。
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(0, 0);

                        _nativeAd.registerView(_sdk.getAct(), container, clickArea, clickList, creativeList, layoutParams, new MMFeedAd.FeedAdInteractionListener() {

                            @Override
                            public void onAdShown(MMFeedAd mmFeedAd) {
                                // The next round of immediate retries then ends when it comes back
                                // to the index that just worked.
                                CheckPosTick = PosTick;
                                Log.i(Tag, "onAdShown");
                            }

                            @Override
                            public void onAdClicked(MMFeedAd mmFeedAd) {
                                Log.i(Tag, "onAdClicked");
                                CloseAd();//广告被点击
                            }

                            @Override
                            public void onAdError(MMFeedAd mmFeedAd, MMAdError mmAdError) {
                                Log.i(Tag, "onAdError");
                                HideAd();
                                _sdk.ShowBannerAd();
                            }
                        }, null);
                        ImageView logoView = adView.findViewById(R.id.logo_iv);
                        if (logoView != null) {
                            if (_nativeAd.getAdLogo() != null) {
                                logoView.setImageBitmap(_nativeAd.getAdLogo());
                            }
                        }
                        ImageView iconView = adView.findViewById(R.id.icon_iv);
                        if (iconView != null) {
                            if (_nativeAd.getIcon() != null) {
                                Glide.with(adView).load(_nativeAd.getIcon().getUrl()).into(iconView);
                            }
                        }
                        TextView descView = adView.findViewById(R.id.desc_tv);
                        if (descView != null) {
                            if (_nativeAd.getDescription() != null) {
                                descView.setText(_nativeAd.getDescription());
                            }
                        }

                        View close = adView.findViewById(R.id.close_iv);
                        if (close != null) {
                            // setScaleX and setScaleY exist only from HONEYCOMB (API 11); on older
                            // systems the icon keeps its size.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                close.setScaleX(_closeIconDelta);
                                close.setScaleY(_closeIconDelta);
                            }

                            close.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    CloseAd();
                                }
                            });

                            // With the default 1.0, the icon stays invisible for 1000 ms and then
                            // appears, but only if the same show is still up.
                            if (_delayClose > 0) {
                                close.setVisibility(View.INVISIBLE);
                                _mainHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.i(Tag, "_delayClose _showID = " + _showID + " showID = " + showID);
                                        if (_showID == showID) {
                                            try {
                                                close.setVisibility(View.VISIBLE);
                                            } catch (Exception e) {

                                            }
                                        }
                                    }
                                }, (long) (_delayClose * 1000));
                            } else close.setVisibility(View.VISIBLE);
                        }

                        adParent.setVisibility(View.VISIBLE);
                        // After _deltaTime seconds the same show is removed. ShowBannerAd then
                        // shows the ad that ReloadAd loaded in the meantime, or keeps retrying
                        // each second until that ad is ready.
                        if (_deltaTime > 0) {
                            _mainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (_showID == showID) {
                                        HideAd();
                                        _sdk.ShowBannerAd();
                                    }

                                }
                            }, (long) (_deltaTime * 1000));
                        }
                    }
                    catch (Exception e){
                        Log.i(Tag,"ShowAd  Exception = "+e.getMessage());
                        HideAd();
                        _sdk.ShowBannerAd();
                    }
                }
            });

            return true;
        }
        // With no parent view for the current position, the held ad is destroyed and a new load
        // starts.
        _nativeAd.destroy();
        _nativeAd = null;
        ReloadAd();
        return false;
    }
    public void HideAd(){
        Log.i(Tag,"HideAd");
        // Ends the pending rotation and close-icon tasks of the ad shown now.
        ++_showID;

        if(_nativeAd != null){
            _nativeAd.destroy();
            _nativeAd = null;
        }
        ViewGroup adParent;
        if( _posUp) adParent= SdkMgr.getInstance().BannerUpParent();
        else adParent = SdkMgr.getInstance().BannerDownParent();

        // Clears only the parent of the current position, which is why SwitchAd calls this before
        // changing _posUp.
        adParent.removeAllViews();
        adParent.setVisibility(View.INVISIBLE);
        ReloadAd();
    }
    private void CloseAd(){
        _mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Ends the pending rotation and close-icon tasks of the closed ad.
                ++_showID;
                if(_nativeAd != null) {
                    _nativeAd.destroy();
                    _nativeAd = null;
                }
                // Unlike HideAd, this clears both parents, so the closed ad is removed whichever
                // position it was in.
                SdkMgr.getInstance().BannerUpParent().removeAllViews();
                SdkMgr.getInstance().BannerUpParent().setVisibility(View.INVISIBLE);
                SdkMgr.getInstance().BannerDownParent().removeAllViews();
                SdkMgr.getInstance().BannerDownParent().setVisibility(View.INVISIBLE);

                ReloadAd();
                // The next banner is requested only after _deltaTime seconds; a value of zero or
                // less requests it at once.
                _handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        _sdk.ShowBannerAd();
                    }
                }, (long)(_deltaTime*1000));
            }
        });
    }


    /**
     * On the first call with several IDs, picks a random start and sets CheckPosTick to the index
     * before it, wrapping around: start 0 with four IDs gives CheckPosTick 3. Each later call
     * advances by one and wraps to 0. One ID always gives 0, and an empty array gives -1.
     */
    private int GetPosTick(){
        if( PosIds.length > 1) {
            if( PosTick<0 ){
                PosTick = _random.nextInt(PosIds.length);
                CheckPosTick = PosTick -1;
                if( CheckPosTick < 0) CheckPosTick = PosIds.length -1;
            }
            else {
                ++PosTick;
                if (PosTick >= PosIds.length) PosTick = 0;
            }
        }
        else if(PosIds.length == 1){
            PosTick = 0;
            CheckPosTick = 0;
        } else {
            PosTick = -1;
            CheckPosTick = -1;
        }
        return PosTick;
    }

    public void SetBannerAdDelta(float v) {
        _deltaTime = v;
    }


    public void SetBannerCloseDelta(float v) {
        _closeIconDelta = v;
    }

    public void SetBannerCloseDelay(float v) {
        _delayClose = v;
    }
}
