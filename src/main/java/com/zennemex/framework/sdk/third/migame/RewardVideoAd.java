/*
 * Loads rewarded videos through the mediation SDK, and this object serves as both the load
 * listener and the playback listener. The status moves from None to Loading, Ready and Playing.
 * The first load and any load started from ShowAd are posted to the main thread. Failed loads and
 * playback errors go through ReloadAd, which tries the next position id at once until a full round
 * has failed and then waits 10 seconds. A closed video instead starts loading the next position
 * straight away.
 */
package com.zennemex.framework.sdk.third.migame;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zennemex.framework.sdk.AdStatus;
import com.zennemex.framework.sdk.SdkMgr;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;

import java.util.Random;

/**
 * Keeps one rewarded video from Const.RewardVideoAdPosIds loaded. Valid rewards are reported to
 * SdkMgr with the tag of the ShowAd call that started the video.
 */
public class RewardVideoAd implements MMAdRewardVideo.RewardVideoAdListener, MMRewardVideoAd.RewardVideoAdInteractionListener {
    private final String Tag = "MiGameSdk:RewardVideoAd";
    /**
     * LoadAd runs only from None and ShowAd only from Ready; Playing holds until the video closes
     * or errors.
     */
    private AdStatus _status = AdStatus.None;
    private Random _random = new Random();
    private final Handler _mainHandler = new Handler(Looper.getMainLooper());
    private MiGameSdk _sdk;

    private final String[] PosIds = Const.RewardVideoAdPosIds;

    /**
     * Index into PosIds of the current position; -1 before the first pick or when PosIds is empty.
     */
    private int PosTick = -1;
    /**
     * When PosTick reaches this index, ReloadAd waits 10 seconds instead of trying the next id.
     */
    private int CheckPosTick = -1;

    private MMRewardVideoAd _rewardVideoAd;
    /**
     * Set by a successful ShowAd and kept after the video closes; onAdReward passes it to SdkMgr.
     */
    private String _tag;

    public RewardVideoAd(MiGameSdk sdk){
        _sdk = sdk;
        // The first load is posted rather than run here, so it runs on the main thread after
        // construction returns.
        _mainHandler.post(new Runnable() {
            @Override
            public void run() {
                LoadAd();
            }
        });
    }

    private void ClearData(){
        if(_rewardVideoAd != null){
            _rewardVideoAd.destroy();
            _rewardVideoAd = null;
        }
        _status = AdStatus.None;
    }

    private void LoadAd(){
        // Any status other than None means a load or an ad is already in hand, so this returns.
        if(_status != AdStatus.None)
            return;
        int tick =  GetPosTick();
        if(tick < 0)
            return;


        try{
            MMAdConfig adConfig = new MMAdConfig();
            adConfig.supportDeeplink = true;
            adConfig.imageHeight = 1920;
            adConfig.imageWidth = 1080;
            adConfig.viewWidth = 1080;
            adConfig.viewHeight = 1920;
            adConfig.rewardCount = 5;
            adConfig.rewardName = "金币";
            adConfig.userId = "test1234";
            adConfig.setRewardVideoActivity(_sdk.getAct());

            MMAdRewardVideo mRewardVideoAd = new MMAdRewardVideo(_sdk.getApp(), PosIds[tick]);
            mRewardVideoAd.onCreate();
            mRewardVideoAd.load(adConfig,this);
            // Loading is set only after load returns without throwing; an exception goes to
            // ReloadAd instead, which resets to None and moves to the next position.
            _status = AdStatus.Loading;

        }
        catch (Exception ex){
            ReloadAd();
        }
    }

    private void ReloadAd(){
        ClearData();
        // With 3 ids and a random start of 2, CheckPosTick is 1: failures at 2 and 0 retry at
        // once, a failure at 1 waits 10 seconds, and then loading resumes at 2.
        if(PosIds.length > 1 && PosTick != CheckPosTick){
            LoadAd();
            return;
        }
        _mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LoadAd();
            }
        },10000);
    }

    public boolean ShowAd(String tag){
        if(_status != AdStatus.Ready || _rewardVideoAd == null){
            if (_status == AdStatus.None)
                _mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        LoadAd();
                    }
                });
            return false;
        }
        // Only a call that starts the video sets _tag, and Playing turns away the calls that
        // arrive before it ends, so the reward goes to the tag that started it.
        _tag = tag;
        _status = AdStatus.Playing;
        _mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // showAd is posted, so it runs on the main thread with the SDK's activity.
                _rewardVideoAd.showAd(_sdk.getAct());
            }
        });
        return true;
    }

    @Override
    public void onRewardVideoAdLoaded(MMRewardVideoAd mmRewardVideoAd) {
        // Destroys any earlier ad before keeping the new one, so only one ad is held at a time.
        if(_rewardVideoAd != null){
            _rewardVideoAd.destroy();
            _rewardVideoAd = null;
        }
        _rewardVideoAd = mmRewardVideoAd;
        _rewardVideoAd.setInteractionListener(this);
        // The position that filled becomes the end of the next retry round.
        CheckPosTick = PosTick;
        _status = AdStatus.Ready;
        Log.i(Tag, "onRewardVideoAdLoaded(" + mmRewardVideoAd.mAdId + ")");
    }

    @Override
    public void onRewardVideoAdLoadError(MMAdError mmAdError) {
        ReloadAd();
        Log.e(Tag, "onRewardVideoAdLoadError: Code = " + mmAdError.errorCode + " errMsg = " + mmAdError.errorMessage);
    }

    @Override
    public void onAdShown(MMRewardVideoAd mmRewardVideoAd) {
        Log.i(Tag, "onAdShown(" + mmRewardVideoAd.mAdId + ")");
    }

    @Override
    public void onAdClicked(MMRewardVideoAd mmRewardVideoAd) {
        Log.i(Tag, "onAdClicked(" + mmRewardVideoAd.mAdId + ")");
    }

    @Override
    public void onAdError(MMRewardVideoAd mmRewardVideoAd, MMAdError mmAdError) {
        Log.e(Tag, "onAdError: Code = " + mmAdError.errorCode + " errMsg = " + mmAdError.errorMessage);
        ReloadAd();
    }

    @Override
    public void onAdVideoComplete(MMRewardVideoAd mmRewardVideoAd) {
        Log.i(Tag, "onAdVideoComplete(" + mmRewardVideoAd.mAdId + ")");
    }

    @Override
    public void onAdClosed(MMRewardVideoAd mmRewardVideoAd) {
        if(_rewardVideoAd != null){
            _rewardVideoAd.destroy();
            _rewardVideoAd = null;
        }

        // Resets to None and loads straight away; GetPosTick moves on to the next position, with
        // no 10-second wait.
        _status = AdStatus.None;
        LoadAd();
        Log.i(Tag, "onAdClosed(" + mmRewardVideoAd.mAdId + ")");
    }

    @Override
    public void onAdReward(MMRewardVideoAd mmRewardVideoAd, MMAdReward mmAdReward) {
        // An invalid reward is only logged and reaches nothing else.
        if(mmAdReward.isValid){
            SdkMgr.getInstance().OnRewardResult(_tag);
        }
        Log.i(Tag, "onAdReward(" + mmRewardVideoAd.mAdId + "," + mmAdReward.isValid + ")");
    }

    @Override
    public void onAdVideoSkipped(MMRewardVideoAd mmRewardVideoAd) {
        Log.i(Tag, "onAdVideoSkipped(" + mmRewardVideoAd.mAdId + ")");
    }

    // Picks the next position id index; starts at a random one and cycles through the rest
    private int GetPosTick(){
        if(PosIds.length > 1){
            // The first pick is random and sets CheckPosTick to the index before it, wrapping to
            // the last; later picks step forward by one and wrap to 0.
            if(PosTick < 0){
                PosTick = _random.nextInt(PosIds.length);
                CheckPosTick = PosTick - 1;
                if(CheckPosTick < 0)
                    CheckPosTick = PosIds.length - 1;
            }
            else{
                ++PosTick;
                if(PosTick >= PosIds.length){
                    PosTick = 0;
                }
            }
        }
        else if(PosIds.length == 1){
            CheckPosTick = 0;
            PosTick = 0;
        }
        else{
            CheckPosTick = -1;
            PosTick = -1;
        }
        return PosTick;
    }
}
