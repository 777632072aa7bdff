// Stand-in for the Mi ad SDK (an ad service, not rebuilt): what an ad request asks for and where it shows.
package com.xiaomi.ad.mediation;

import android.app.Activity;
import android.view.ViewGroup;

public class MMAdConfig {
    public boolean supportDeeplink;
    public int imageWidth;
    public int imageHeight;
    public int viewWidth;
    public int viewHeight;
    public int splashAdTimeOut;
    public int sloganColor;
    public int adCount = 1;
    public int rewardCount;
    public String rewardName;
    public String userId;

    private Activity _activity;
    private ViewGroup _splashContainer;
    private ViewGroup _bannerContainer;

    public void setSplashActivity(Activity activity) {
        _activity = activity;
    }

    public void setBannerActivity(Activity activity) {
        _activity = activity;
    }

    public void setFeedActivity(Activity activity) {
        _activity = activity;
    }

    public void setInsertActivity(Activity activity) {
        _activity = activity;
    }

    public void setRewardVideoActivity(Activity activity) {
        _activity = activity;
    }

    public void setSplashContainer(ViewGroup container) {
        _splashContainer = container;
    }

    public ViewGroup getSplashContainer() {
        return _splashContainer;
    }

    public void setBannerContainer(ViewGroup container) {
        _bannerContainer = container;
    }

    public ViewGroup getBannerContainer() {
        return _bannerContainer;
    }
}
