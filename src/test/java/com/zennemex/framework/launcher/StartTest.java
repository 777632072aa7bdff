/*
 * Tests startup as Android runs it. The manifest's LauncherApplication loads the MiGame and Umeng
 * adapters, the activity builds the Unity player with three ad containers and a splash layout, and
 * a privacy dialog shows a bundled web page until consent is given. Consent is kept in the
 * user_data preferences, so a later activity skips the dialog. Further tests check the game-opened
 * privacy page, pause forwarding and the banner delta.
 */
package com.zennemex.framework.launcher;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ixvibex.ayzgapk.mi.R;
import com.zennemex.framework.sdk.third.migame.MiGameSdk;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

public class StartTest extends AppTestBase {
    /** The start command: the manifest's Application loads the adapters, the activity shows the privacy dialog. */
    @Test
    public void startsFromManifest() throws Exception {
        launch();
        assertTrue(act.getApplication() instanceof LauncherApplication);
        assertTrue(logged("SdkMgr", "import com.zennemex.framework.sdk.third.migame.MiGameSdk"));
        assertTrue(logged("SdkMgr", "import com.zennemex.framework.sdk.third.umeng.UmengSdk"));
        assertTrue(logged("UMLog", "统计SDK初始化成功"));
        // The containers SdkMgr returns are the very views inside the Unity player, found there by
        // id.
        assertSame(mgr.BannerUpParent(), act.mUnityPlayer.findViewById(R.id.banner_up_container));
        assertSame(mgr.BannerDownParent(), act.mUnityPlayer.findViewById(R.id.banner_down_container));
        assertSame(mgr.AllAdParent(), act.mUnityPlayer.findViewById(R.id.all_ad_container));
        assertNotNull(act.findViewById(R.id.splash_parent));
        // On first start the dialog is not cancelable, so it can only be left through its buttons.
        assertPrivacyDialog(false);
        // Opening the asset proves that the page the dialog loads ships with the app; a missing
        // file throws IOException and fails the test.
        act.getAssets().open("web/yinsi.htm").close();
    }

    /**
     * Checks that the latest dialog is showing, with title 隐私协议, the given cancelable flag, and a
     * WebView that loaded the yinsi.htm asset. It returns the dialog so callers can press its
     * buttons.
     */
    private static AlertDialog assertPrivacyDialog(boolean cancelable) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("隐私协议", shadowOf(dialog).getTitle().toString());
        assertEquals(cancelable, shadowOf(dialog).isCancelable());
        WebView page = (WebView) shadowOf(dialog).getView();
        assertEquals("file:///android_asset/web/yinsi.htm", shadowOf(page).getLastLoadedUrl());
        return dialog;
    }

    @Test
    public void agreeingStoresConsentStartsAdsAndIsNotAskedAgain() {
        launchAgreed();
        // Consent is stored as user_privacy in the user_data preferences.
        assertTrue(act.getSharedPreferences("user_data", 0).getBoolean("user_privacy", false));
        assertTrue(logged("MiGameSdk:SplashAd", "onSuccess"));
        assertTrue(logged("MiGameSdk", "Init Ad success"));

        LauncherActivity second = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // Only the first activity's dialog was ever shown, so the second launch asks nothing and
        // reaches the Unity view after a second.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        idle(1000);
        assertSame(second.mUnityPlayer, ((ViewGroup) second.findViewById(android.R.id.content)).getChildAt(0));
    }

    @Test
    public void gameShowsPrivacyPage() {
        launchAgreed();
        // Opened from the game, the page is cancelable, and its positive button simply closes it.
        MiGameSdk.ShowPrivacy();
        idle(0);
        AlertDialog dialog = assertPrivacyDialog(true);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void pauseReachesUnity() {
        launch();
        // Each SetPause call reaches Unity's PauseGame as the text true or false, in call order.
        mgr.SetPause(true);
        mgr.SetPause(false);
        assertEquals(Arrays.asList("true", "false"), unity("PauseGame"));
    }

    @Test
    public void bannerDeltaTakesFloatStringsAndIgnoresOthers() {
        launchAgreed();
        // "2" sets a 2 s banner delta, and "two", which is not a float, is ignored. The banner is
        // therefore not yet hidden at 1900 ms but is hidden at 2000 ms.
        mgr.SetBannerAdDelta("2");
        mgr.SetBannerAdDelta("two");
        mgr.OnLogin();
        idle(0);
        assertEquals(1, mgr.BannerUpParent().getChildCount());
        idle(1900);
        assertFalse(logged("MiGameSdk:NativeAd", "HideAd"));
        idle(100);
        assertTrue(logged("MiGameSdk:NativeAd", "HideAd"));
    }
}
