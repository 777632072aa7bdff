/*
 * Replaces both MobclickAgent.onEvent overloads under Robolectric and appends each event as one
 * string to a shared static list. Robolectric's @Resetter clears that list between tests.
 */
package com.zennemex.framework.launcher;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Records the events that reach Umeng's MobclickAgent. */
@Implements(MobclickAgent.class)
public class ShadowMobclickAgent {
    static final List<String> events = new ArrayList<>();

    @Implementation
    protected static void onEvent(Context context, String eventId) {
        events.add(eventId);
    }

    @Implementation
    protected static void onEvent(Context context, String eventId, Map<String, String> map) {
        // The TreeMap sorts the keys, so the recorded text does not depend on the caller's map
        // order; for example, it gives {detail=…, level=3, mode=hard}.
        events.add(eventId + " " + new TreeMap<>(map));
    }

    @Resetter
    public static void reset() {
        events.clear();
    }
}
