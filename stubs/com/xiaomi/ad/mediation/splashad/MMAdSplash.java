// Stand-in for the Mi ad SDK: a splash ad, a plain placeholder in the splash container that shows for
// a second and is then dismissed.
package com.xiaomi.ad.mediation.splashad;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;

public class MMAdSplash {
    private final Context _context;
    private final String _posId;

    public MMAdSplash(Context context, String posId) {
        _context = context;
        _posId = posId;
    }

    public void onCreate() {
    }

    public void load(final MMAdConfig config, final SplashAdInteractionListener listener) {
        MiMoNewSdk.later(new Runnable() {
            @Override
            public void run() {
                MMAdError error = MiMoNewSdk.loadError(_posId);
                if (error != null) {
                    listener.onError(error);
                    return;
                }
                // Drawn here, not fetched, and never reporting a skip or click, unlike the SDK's
                // splash, which loads its creative from its servers and reports the player's skip
                // or click.
                final ViewGroup container = config.getSplashContainer();
                final TextView ad = new TextView(_context);
                ad.setText("开屏广告 " + _posId);
                ad.setGravity(Gravity.CENTER);
                ad.setTextColor(Color.WHITE);
                ad.setBackgroundColor(0xFF1565C0);
                container.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                listener.onAdShow();
                MiMoNewSdk.later(new Runnable() {
                    @Override
                    public void run() {
                        container.removeView(ad);
                        listener.onAdDismissed();
                    }
                }, 1000);
            }
        });
    }

    public interface SplashAdInteractionListener {
        void onAdSkip();

        void onError(MMAdError error);

        void onAdShow();

        void onAdClicked();

        void onAdDismissed();
    }
}
