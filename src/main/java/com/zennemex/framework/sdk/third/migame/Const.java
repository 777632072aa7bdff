/*
 * Static configuration: the app id and key, a debug flag, and one array of placement ids for each
 * ad type. The banner and interstitial classes read their array by a rotating index, so the number
 * of ids in an array decides whether a failed load switches ids at once or waits before retrying.
 */
package com.zennemex.framework.sdk.third.migame;

public class Const {

    // debug模式
    public final static boolean Debug = false;

    // AppId
    public final static String AppID = "YOUR_APP_ID";

    // Key
    public final static String AppKey = "YOUR_APP_KEY";

    // 开屏广告posID
    public final static String[] SplashAdPosIds = {"YOUR_SPLASH_AD_POS_ID_1", "YOUR_SPLASH_AD_POS_ID_2"};

    // 横幅广告posID
    public final static String[] BannerAdPosIds = {"YOUR_BANNER_AD_POS_ID_1", "YOUR_BANNER_AD_POS_ID_2"};

    // 原生广告posID
    public final static String[] NativeAdPosIds = {"YOUR_NATIVE_AD_POS_ID_1", "YOUR_NATIVE_AD_POS_ID_2"};

    // 原生插屏广告posID
    public final static String[] NativeAdInterPosIds = {"YOUR_NATIVE_INTER_AD_POS_ID_1", "YOUR_NATIVE_INTER_AD_POS_ID_2"};

    // 插屏广告posID
    public final static String[] InterstitialAdPosIds = {"YOUR_INTERSTITIAL_AD_POS_ID_1", "YOUR_INTERSTITIAL_AD_POS_ID_2"};

    // 插屏视频广告posID
    public final static String[] InterstitialVideoAdPosIds = {"YOUR_INTERSTITIAL_VIDEO_AD_POS_ID_1", "YOUR_INTERSTITIAL_VIDEO_AD_POS_ID_2"};

    // 激励视频广告posID
    public final static String[] RewardVideoAdPosIds = {"YOUR_REWARD_VIDEO_AD_POS_ID_1", "YOUR_REWARD_VIDEO_AD_POS_ID_2"};
}
