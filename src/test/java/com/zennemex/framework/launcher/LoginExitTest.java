/*
 * Tests login and exit through SdkMgr. Each test sets MiCommplatform's loginCode or exitCode, and
 * resetStatics puts them back to 0 and 10001 afterwards. Results are read from the messages logged
 * for Unity's SdkManager.
 */
package com.zennemex.framework.launcher;

import static org.junit.Assert.*;

import android.os.Process;

import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

import java.util.Arrays;
import java.util.Collections;

public class LoginExitTest extends AppTestBase {
    @Test
    public void loginSendsTheAccountAndStartsTheBanner() {
        launchAgreed();
        // OnLogin returns at once. The guest account's JSON reaches Unity only after a looper
        // step, and by then the top container holds a banner.
        assertTrue(mgr.OnLogin());
        assertEquals(Collections.emptyList(), unity("OnLoginResult"));
        idle(0);
        assertEquals(Collections.singletonList("{\"success\":true,\"uid\":\"guest\",\"nickName\":\"游客\",\"msg\":\"guest-session\"}"),
                unity("OnLoginResult"));
        assertEquals(1, mgr.BannerUpParent().getChildCount());
    }

    @Test
    public void failedLoginsSendTheirMessagesAndMinus18006SendsNothing() {
        launchAgreed();
        // Each failing code sends its own message: -18004 maps to the cancel name, -18003 to the
        // failure name and 7 to Other, while -18006 sends nothing. No failed login shows the
        // banner.
        for (int code : new int[]{-18004, -18003, 7, -18006}) {
            MiCommplatform.loginCode = code;
            mgr.OnLogin();
            idle(0);
        }
        String fail = "{\"success\":false,\"uid\":\"\",\"nickName\":\"\",\"msg\":\"%s\"}";
        assertEquals(Arrays.asList(String.format(fail, "MI_XIAOMI_PAYMENT_ERROR_PAY_CANCEL"),
                String.format(fail, "MI_XIAOMI_PAYMENT_ERROR_PAY_FAILURE"), String.format(fail, "Other")),
                unity("OnLoginResult"));
        assertFalse(logged("MiGameSdk", "ShowBannerAd"));
    }

    @Test
    public void confirmedExitEndsTheProcessAndAsksARewardAdAtRateOne() {
        launchAgreed();
        // With rate 1, the process is killed after a looper step, and the reward result None
        // reaches Unity only 500 ms later.
        assertTrue(mgr.onExit(1f));
        idle(0);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertEquals(Collections.emptyList(), unity("OnRewardResult"));
        idle(500);
        assertEquals(Collections.singletonList("None"), unity("OnRewardResult"));
    }

    @Test
    public void cancelledExitKeepsTheProcessAndRateZeroAsksNoAd() {
        launchAgreed();
        // Exit code 10002 cancels the exit, so the process survives, and rate 0 requests no reward
        // ad.
        MiCommplatform.exitCode = 10002;
        assertTrue(mgr.onExit(0f));
        idle(600);
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        assertEquals(Collections.emptyList(), unity("OnRewardResult"));
    }
}
