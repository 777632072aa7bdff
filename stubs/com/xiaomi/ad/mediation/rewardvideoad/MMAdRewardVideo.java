// Stand-in for the Mi ad SDK: loads a reward video for a pos id.
package com.xiaomi.ad.mediation.rewardvideoad;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;

public class MMAdRewardVideo {
    private final String _posId;

    public MMAdRewardVideo(Context context, String posId) {
        _posId = posId;
    }

    public void onCreate() {
    }

    public void load(MMAdConfig config, final RewardVideoAdListener listener) {
        MiMoNewSdk.later(new Runnable() {
            @Override
            public void run() {
                // Failure hinges only on the mimo.fail.posids property; the SDK fetches the video
                // from its servers.
                MMAdError error = MiMoNewSdk.loadError(_posId);
                if (error != null) listener.onRewardVideoAdLoadError(error);
                else listener.onRewardVideoAdLoaded(new MMRewardVideoAd(_posId));
            }
        });
    }

    public interface RewardVideoAdListener {
        void onRewardVideoAdLoaded(MMRewardVideoAd ad);

        void onRewardVideoAdLoadError(MMAdError error);
    }
}
