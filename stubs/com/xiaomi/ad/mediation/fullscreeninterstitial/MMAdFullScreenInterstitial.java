// Stand-in for the Mi ad SDK: loads a full-screen interstitial (or interstitial video) for a pos id.
package com.xiaomi.ad.mediation.fullscreeninterstitial;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;

public class MMAdFullScreenInterstitial {
    private final String _posId;

    public MMAdFullScreenInterstitial(Context context, String posId) {
        _posId = posId;
    }

    public void onCreate() {
    }

    public void load(MMAdConfig config, final FullScreenInterstitialAdListener listener) {
        MiMoNewSdk.later(new Runnable() {
            @Override
            public void run() {
                // Failure hinges only on the mimo.fail.posids property and config is ignored; the
                // SDK fetches the ad from its servers.
                MMAdError error = MiMoNewSdk.loadError(_posId);
                if (error != null) listener.onFullScreenInterstitialAdLoadError(error);
                else listener.onFullScreenInterstitialAdLoaded(new MMFullScreenInterstitialAd(_posId));
            }
        });
    }

    public interface FullScreenInterstitialAdListener {
        void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd ad);

        void onFullScreenInterstitialAdLoadError(MMAdError error);
    }
}
