// Stand-in for the Mi ad SDK: loads a feed (native) ad for a pos id.
package com.xiaomi.ad.mediation.feedad;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;

import java.util.Collections;
import java.util.List;

public class MMAdFeed {
    private final String _posId;

    public MMAdFeed(Context context, String posId) {
        _posId = posId;
    }

    public void onCreate() {
    }

    public void load(final MMAdConfig config, final FeedAdListener listener) {
        MiMoNewSdk.later(new Runnable() {
            @Override
            public void run() {
                // Failure hinges only on the mimo.fail.posids property; the SDK requests the ad
                // from its servers.
                MMAdError error = MiMoNewSdk.loadError(_posId);
                if (error != null) listener.onFeedAdLoadError(error);
                else listener.onFeedAdLoaded(Collections.singletonList(new MMFeedAd(_posId, config)));
            }
        });
    }

    public interface FeedAdListener {
        void onFeedAdLoaded(List<MMFeedAd> list);

        void onFeedAdLoadError(MMAdError error);
    }
}
