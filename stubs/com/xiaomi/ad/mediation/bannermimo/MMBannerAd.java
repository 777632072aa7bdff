// Stand-in for the Mi ad SDK: a banner, a solid block with the word 广告 in the banner container of its
// config; a click on it reports onAdClicked.
package com.xiaomi.ad.mediation.bannermimo;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;

public class MMBannerAd {
    private final TextView _view;
    private final MMAdConfig _config;

    MMBannerAd(Context context, String posId, MMAdConfig config) {
        _config = config;
        _view = new TextView(context);
        _view.setText("广告 " + posId);
        _view.setGravity(Gravity.CENTER);
        _view.setTextColor(Color.WHITE);
        _view.setBackgroundColor(0xFF6A1B9A);
    }

    public void show(final AdBannerActionListener listener) {
        _view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClicked();
            }
        });
        _config.getBannerContainer().addView(_view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, _config.viewHeight));
        MiMoNewSdk.later(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow();
            }
        });
    }

    public void destroy() {
        _view.setOnClickListener(null);
        if (_view.getParent() != null) ((ViewGroup) _view.getParent()).removeView(_view);
    }

    public interface AdBannerActionListener {
        void onAdShow();

        void onAdClicked();

        void onAdDismissed();

        void onAdRenderFail(int code, String message);
    }
}
