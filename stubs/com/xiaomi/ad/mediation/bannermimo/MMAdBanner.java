// Stand-in for the Mi ad SDK: loads a banner for a pos id.
package com.xiaomi.ad.mediation.bannermimo;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;

import java.util.Collections;
import java.util.List;

public class MMAdBanner {
    private final Context _context;
    private final String _posId;

    public MMAdBanner(Context context, String posId) {
        _context = context;
        _posId = posId;
    }

    public void onCreate() {
    }

    public void load(final MMAdConfig config, final BannerAdListener listener) {
        MiMoNewSdk.later(new Runnable() {
            @Override
            public void run() {
                MMAdError error = MiMoNewSdk.loadError(_posId);
                if (error != null) listener.onBannerAdLoadError(error);
                else listener.onBannerAdLoaded(Collections.singletonList(new MMBannerAd(_context, _posId, config)));
            }
        });
    }

    public interface BannerAdListener {
        void onBannerAdLoaded(List<MMBannerAd> list);

        void onBannerAdLoadError(MMAdError error);
    }
}
