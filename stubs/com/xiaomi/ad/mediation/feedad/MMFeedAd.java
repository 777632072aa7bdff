// Stand-in for the Mi ad SDK: a feed ad's material (a title and description naming its pos id, an ad
// logo, and an icon and one image served by the stand-in's image server); registerView wires the click
// views to onAdClicked, then reports onAdShown.
package com.xiaomi.ad.mediation.feedad;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdImage;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;

import java.util.Collections;
import java.util.List;

public class MMFeedAd {
    private final String _posId;
    private final MMAdImage _icon;
    private final List<MMAdImage> _images;
    private Bitmap _logo;
    private List<View> _clickViews = Collections.emptyList();

    MMFeedAd(String posId, MMAdConfig config) {
        _posId = posId;
        _icon = new MMAdImage(MiMoNewSdk.imageUrl(96, 96));
        _images = Collections.singletonList(new MMAdImage(MiMoNewSdk.imageUrl(config.imageWidth, config.imageHeight)));
        _logo = Bitmap.createBitmap(24, 12, Bitmap.Config.ARGB_8888);
        _logo.eraseColor(0xFF9E9E9E);
    }

    /**
     * Only clickViews and listener are used here, so nothing is added to the container and
     * onAdShown follows at once, not on a real impression as in the SDK.
     */
    public void registerView(Context context, ViewGroup container, View adView, List<View> clickViews,
                             List<View> creativeViews, FrameLayout.LayoutParams logoParams,
                             final FeedAdInteractionListener listener, Object videoListener) {
        _clickViews = clickViews;
        for (View view : clickViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdClicked(MMFeedAd.this);
                }
            });
        }
        MiMoNewSdk.later(new Runnable() {
            @Override
            public void run() {
                listener.onAdShown(MMFeedAd.this);
            }
        });
    }

    public Bitmap getAdLogo() {
        return _logo;
    }

    public MMAdImage getIcon() {
        return _icon;
    }

    public List<MMAdImage> getImageList() {
        return _images;
    }

    /**
     * Fixed text from the pos id, where the SDK gives the advertiser's copy.
     */
    public String getTitle() {
        return "广告 " + _posId;
    }

    public String getDescription() {
        return "来自 " + _posId + " 的广告";
    }

    public void destroy() {
        for (View view : _clickViews) view.setOnClickListener(null);
        _logo = null;
    }

    public interface FeedAdInteractionListener {
        void onAdShown(MMFeedAd ad);

        void onAdClicked(MMFeedAd ad);

        void onAdError(MMFeedAd ad, MMAdError error);
    }
}
