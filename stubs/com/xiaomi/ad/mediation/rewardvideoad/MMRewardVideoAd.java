// Stand-in for the Mi ad SDK: a reward video; showAd plays it through at once (shown, video complete,
// a valid reward, closed), drawing nothing.
package com.xiaomi.ad.mediation.rewardvideoad;

import android.app.Activity;

import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;

public class MMRewardVideoAd {
    public final String mAdId;
    private RewardVideoAdInteractionListener _listener;

    MMRewardVideoAd(String adId) {
        mAdId = adId;
    }

    public void setInteractionListener(RewardVideoAdInteractionListener listener) {
        _listener = listener;
    }

    public void showAd(Activity activity) {
        final RewardVideoAdInteractionListener listener = _listener;
        MiMoNewSdk.later(new Runnable() {
            @Override
            public void run() {
                listener.onAdShown(MMRewardVideoAd.this);
                listener.onAdVideoComplete(MMRewardVideoAd.this);
                // The reward is always valid and granted without any watching, where the SDK
                // rewards only a video the player has watched.
                listener.onAdReward(MMRewardVideoAd.this, new MMAdReward(true));
                listener.onAdClosed(MMRewardVideoAd.this);
            }
        });
    }

    public void destroy() {
        _listener = null;
    }

    public interface RewardVideoAdInteractionListener {
        void onAdShown(MMRewardVideoAd ad);

        void onAdClicked(MMRewardVideoAd ad);

        void onAdError(MMRewardVideoAd ad, MMAdError error);

        void onAdVideoComplete(MMRewardVideoAd ad);

        void onAdClosed(MMRewardVideoAd ad);

        void onAdReward(MMRewardVideoAd ad, MMAdReward reward);

        void onAdVideoSkipped(MMRewardVideoAd ad);
    }
}
