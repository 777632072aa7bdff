/*
 * Robolectric tests of the ad flow. Each test starts LauncherActivity through AppTestBase, agrees
 * in the privacy dialog, and advances the main looper's clock with idle to reach the splash's end,
 * banner rotation, close-icon delays, and interstitial and reward callbacks. Outcomes are read
 * from the containers SdkMgr exposes (BannerUpParent, BannerDownParent, AllAdParent) and from log
 * lines matched by tag and by exact or leading text. Failure paths are driven by the
 * mimo.fail.posids and mimo.fail.images system properties, which resetStatics clears after each
 * test along with the SdkMgr singleton.
 */
package com.zennemex.framework.launcher;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvibex.ayzgapk.mi.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.Collections;

public class AdsTest extends AppTestBase {
    /**
     * Reads the text of the TextView found by id under root. It throws ClassCastException if the
     * id names another kind of view, and NullPointerException if no view has that id.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * First child of the activity's content frame; tests compare it with mUnityPlayer to tell
     * whether the splash has ended.
     */
    private ViewGroup content(LauncherActivity activity) {
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void splashShowsThenEndsInUnityViewWithAdsPreloading() {
        launch();
        agree();
        ViewGroup splash = act.findViewById(R.id.splash_parent);
        // Right after consent, the splash container already holds one child, and no ad-init line
        // has been logged; ad init is expected only once the splash is done.
        assertEquals(1, splash.getChildCount());
        assertFalse(logged("MiGameSdk", "Init Ad success"));
        // One second of looper time ends the splash: the Unity player becomes the content, and
        // both the native banner and the full-screen interstitial report a load.
        idle(1000);
        assertSame(act.mUnityPlayer, content(act));
        assertTrue(logged("MiGameSdk:NativeAd", "onTemplateAdLoaded"));
        assertTrue(logged("MiGameSdk:InterAd", "onFullScreenInterstitialAdLoaded"));
    }

    @Test
    public void failingPosIdMovesOnToTheNextAtOnce() {
        // Only the first splash id fails, so the splash moves to the second id with no time
        // passing; the check needs no idle before it.
        System.setProperty("mimo.fail.posids", "YOUR_SPLASH_AD_POS_ID_1");
        launch();
        agree();
        assertEquals("开屏广告 YOUR_SPLASH_AD_POS_ID_2", ((TextView) ((ViewGroup) act.findViewById(R.id.splash_parent)).getChildAt(0)).getText().toString());

        // With both splash ids failing, a fresh activity reaches the Unity view after idle(0)
        // alone; no agree() is needed because the first launch stored consent.
        System.setProperty("mimo.fail.posids", "YOUR_SPLASH_AD_POS_ID_1,YOUR_SPLASH_AD_POS_ID_2");
        LauncherActivity second = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        idle(0);
        assertSame(second.mUnityPlayer, content(second));
    }

    @Test
    public void nativeBannerShowsOnTopAndMovesDown() {
        launchAgreed();
        // Once the ads are preloaded, OnLogin puts a native banner in the top container, and its
        // description names one of the numbered native pos ids.
        mgr.OnLogin();
        idle(0);
        assertTrue(text(mgr.BannerUpParent(), R.id.desc_tv).matches("来自 YOUR_NATIVE_AD_POS_ID_\\d 的广告"));
        // ShowBanner(false) empties the top container at once, and after a second the bottom
        // container is visible and holds the banner instead.
        mgr.ShowBanner(false);
        idle(0);
        assertEquals(0, mgr.BannerUpParent().getChildCount());
        idle(1000);
        assertEquals(0, mgr.BannerUpParent().getChildCount());
        assertEquals(View.VISIBLE, mgr.BannerDownParent().getVisibility());
        assertTrue(text(mgr.BannerDownParent(), R.id.desc_tv).startsWith("来自 YOUR_NATIVE_AD_POS_ID_"));
    }

    @Test
    public void bannerCloseIconAndClickBringTheNextAfterTheDelta() {
        launchAgreed();
        // The close icon is scaled by 1.5 and stays hidden for 2 s, so it is invisible at 0 ms and
        // visible after idle(2000).
        mgr.SetBannerCloseDelta(1.5f);
        mgr.SetBannerCloseDelay(2f);
        mgr.OnLogin();
        idle(0);
        View close = mgr.BannerUpParent().findViewById(R.id.close_iv);
        assertEquals(1.5f, close.getScaleX(), 0f);
        assertEquals(View.INVISIBLE, close.getVisibility());
        idle(2000);
        assertEquals(View.VISIBLE, close.getVisibility());
        // Clicking the banner's click area removes it. The next banner comes 20 s after the click:
        // still empty at 19.5 s, present after 500 ms more.
        mgr.BannerUpParent().findViewById(R.id.click_area).performClick();
        idle(0);
        assertEquals(0, mgr.BannerUpParent().getChildCount());
        idle(19500);
        assertEquals(0, mgr.BannerUpParent().getChildCount());
        idle(500);
        assertEquals(1, mgr.BannerUpParent().getChildCount());
    }

    @Test
    public void miBannerShowsWhenFeedIdsFailAndHideBannerStopsTheNext() {
        // Both native ids fail, so after 2 s the top container holds the Mi template banner, and
        // exactly one banner load was logged.
        System.setProperty("mimo.fail.posids", "YOUR_NATIVE_AD_POS_ID_1,YOUR_NATIVE_AD_POS_ID_2");
        launchAgreed();
        mgr.OnLogin();
        idle(2000);
        TextView banner = (TextView) mgr.BannerUpParent().getChildAt(0);
        assertTrue(banner.getText().toString().startsWith("广告 YOUR_BANNER_AD_POS_ID_"));
        assertEquals(1, count("MiGameSdk:BannerAd", "posID = "));
        // HideBanner is called before the click, so the click clears the banner and no new one
        // returns through 30 s of looper time.
        mgr.HideBanner();
        banner.performClick();
        idle(0);
        assertEquals(0, mgr.BannerUpParent().getChildCount());
        idle(30000);
        assertEquals(0, mgr.BannerUpParent().getChildCount());
    }

    @Test
    public void nativeInterstitialShowsWithEnlargedClickArea() throws Exception {
        launchAgreed();
        // Waits until the native interstitial's image has loaded on another thread, so the
        // interstitial has its image before it is shown.
        waitFor("MiGameSdk:NativeAdInter", "OnImageLoad");
        // With a click-area factor of 3 and a 640 px wide image, the click area is expected to be
        // padded by 640 px left and 320 px top.
        mgr.SetClickAdArea(3f);
        mgr.SetInterCloseDelta(0.5f);
        // A close delay of 0 shows the close icon at once, here at half scale.
        mgr.SetInterCloseDelay(0f);
        assertTrue(mgr.ShowInterstitialAd());
        idle(0);
        ViewGroup all = mgr.AllAdParent();
        assertEquals(View.VISIBLE, all.getVisibility());
        assertTrue(text(all, R.id.title_tv).startsWith("广告 YOUR_NATIVE_INTER_AD_POS_ID_"));
        ImageView image = all.findViewById(R.id.img_iv);
        assertEquals(640, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        View clickArea = all.findViewById(R.id.click_area);
        assertEquals(640, clickArea.getPaddingLeft());
        assertEquals(320, clickArea.getPaddingTop());
        View close = all.findViewById(R.id.close_iv);
        assertEquals(View.VISIBLE, close.getVisibility());
        assertEquals(0.5f, close.getScaleY(), 0f);
        // Closing empties AllAdParent and hides it with no looper step in between, so the close
        // takes effect synchronously.
        close.performClick();
        assertEquals(0, all.getChildCount());
        assertEquals(View.INVISIBLE, all.getVisibility());
    }

    @Test
    public void failingImageDownloadMovesOnToTheNextFeedIdThenWaits() throws Exception {
        // Every image download fails. The loop polls up to 10 s (200 × 50 ms) until two ReloadAd
        // lines appear, and each native interstitial id is read once.
        System.setProperty("mimo.fail.images", "true");
        launchAgreed();
        for (int i = 0; i < 200 && count("MiGameSdk:NativeAdInter", "ReloadAd") < 2; i++) {
            Thread.sleep(50);
            idle(0);
        }
        assertEquals(2, count("MiGameSdk:NativeAdInter", "ReadAd"));
        // With no usable native image, ShowInterstitialAd still returns true, and the full-screen
        // interstitial reports onAdShown.
        assertTrue(mgr.ShowInterstitialAd());
        idle(0);
        assertTrue(logged("MiGameSdk:InterAd", "onAdShown"));
    }

    @Test
    public void fullScreenInterstitialShowsWhenFeedIdsFail() {
        // Both native interstitial ids fail to load, so the full-screen interstitial is shown and
        // AllAdParent stays empty.
        System.setProperty("mimo.fail.posids", "YOUR_NATIVE_INTER_AD_POS_ID_1,YOUR_NATIVE_INTER_AD_POS_ID_2");
        launchAgreed();
        assertTrue(mgr.ShowInterstitialAd());
        idle(0);
        assertTrue(logged("MiGameSdk:InterAd", "onAdShown"));
        assertEquals(0, mgr.AllAdParent().getChildCount());
    }

    @Test
    public void interstitialVideoShows() {
        launchAgreed();
        // The interstitial video reports both onAdShown and onAdClosed within a single looper
        // step.
        assertTrue(mgr.ShowInterstitialVideoAd());
        idle(0);
        assertTrue(logged("MiGameSdk:InterVideoAd", "onAdShown"));
        assertTrue(logged("MiGameSdk:InterVideoAd", "onAdClosed"));
    }

    @Test
    public void rewardVideoSendsItsSignToUnity() {
        launchAgreed();
        // The sign passed in reaches Unity's OnRewardResult only after a looper step, not during
        // the call.
        assertTrue(mgr.ShowRewardVideoAd("x"));
        assertEquals(Collections.emptyList(), unity("OnRewardResult"));
        idle(0);
        assertEquals(Collections.singletonList("x"), unity("OnRewardResult"));

        // After one task the 'a' ad is still under way, so a request for 'b' is refused. Only x
        // and a ever reach OnRewardResult.
        assertTrue(mgr.ShowRewardVideoAd("a"));
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertFalse(mgr.ShowRewardVideoAd("b"));
        idle(0);
        assertEquals(Arrays.asList("x", "a"), unity("OnRewardResult"));
    }
}
