/*
 * Checks that SdkMgr.OnEventTrick reaches Umeng's MobclickAgent, as recorded by
 * ShadowMobclickAgent. A bare event passes only its id. A JSON object's top-level keys become a
 * map in which nested objects stay JSON text. Unparsable JSON sends nothing.
 */
package com.zennemex.framework.launcher;

import static org.junit.Assert.*;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@Config(shadows = ShadowMobclickAgent.class, instrumentedPackages = "com.umeng.analytics")
public class EventTest extends AppTestBase {
    @Test
    public void eventsReachUmengWithJsonFlattenedAndBadJsonIgnored() {
        launch();
        mgr.OnEventTrick("level_start");
        mgr.OnEventTrick("level_end", "{\"level\":3,\"detail\":{\"stars\":2},\"mode\":\"hard\"}");
        mgr.OnEventTrick("broken", "{level:");
        assertEquals(Arrays.asList("level_start", "level_end {detail={\"stars\":2}, level=3, mode=hard}"),
                ShadowMobclickAgent.events);
    }
}
