/*
 * Drives MobileServicesExtension through MobileCore's EVENT_HUB. It checks that queued events stay
 * held until the shared states they need arrive and then all run. It also checks that
 * RuleTokenParser expands tokens that directly follow a letter. share stores a state and announces
 * it with a hub shared-state event. settle waits on the extension's executor before each group of
 * asserts. Log output is read through Robolectric's ShadowLog.
 */
package com.adobe.marketing.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The host's part (register, deliver events, hold and announce shared states) done through the stand-in MobileCore. */
@RunWith(RobolectricTestRunner.class)
public class MobileServicesExtensionTest {

    /**
     * Runs both before and after each test, because hub listeners, shared states and acquisition
     * data are static and would otherwise carry over between tests.
     */
    @Before
    @After
    public void emptyHost() {
        MobileCore.EVENT_HUB.listeners.clear();
        MobileCore.EVENT_HUB.sharedStates.clear();
        LegacyAcquisition.data.clear();
    }

    @Test
    public void eventsWaitInOrderForTheSharedStatesTheyNeed() throws Exception {
        MobileServicesExtension extension = new MobileServicesExtension(new ExtensionApi());
        MobileServicesExtension.dispatchAnalyticsTrack("bet", Collections.singletonMap("page", "stock"));
        MobileServicesExtension.dispatchUgid("guid-1");
        MobileCore.dispatchEvent(new Event.Builder("referrer", EventType.GENERIC_DATA, EventSource.OS)
                .setEventData(Collections.<String, Object>singletonMap("referrer", "utm_source=mail")).build(), null);
        // No state has been shared yet, so all three events (track, ugid, referrer) stay queued.
        settle(extension);
        assertEquals(3, extension.unprocessedEvents.size());

        // The string "optedin" is expected to become OPT_IN, and the string "30" the int timeout
        // 30.
        share("com.adobe.module.configuration", "global.privacy", "optedin", "mobile.acquisitionTimeout", "30");
        settle(extension);
        assertEquals(MobilePrivacyStatus.OPT_IN, LegacyMobileConfig.getInstance().privacyStatus);
        assertEquals(30, LegacyMobileConfig.getInstance().acquisitionTimeout);
        assertEquals("the track event at the head still waits, and those behind it too", 3, extension.unprocessedEvents.size());
        assertTrue(LegacyAcquisition.data.isEmpty() && logs("LegacyMessages").isEmpty());

        // These three states complete what the queued events need, so one settle drains the whole
        // queue.
        share("com.adobe.module.lifecycle", "lifecyclecontextdata", "launches");
        share("com.adobe.module.analytics", "aid", "A1");
        share("com.adobe.module.identity", "advertisingidentifier", "ad-9");
        settle(extension);
        assertTrue(extension.unprocessedEvents.isEmpty());
        assertEquals("A1", MobileServicesState.getInstance().analyticsState.get("aid"));
        List<ShadowLog.LogItem> messages = logs("LegacyMessages");
        assertEquals(1, messages.size());
        assertTrue(messages.get(0).msg, messages.get(0).msg.contains("action=bet") && messages.get(0).msg.contains("aid=A1"));
        // The referrer message joins the ugid from dispatchUgid with the advertising id from the
        // identity state.
        assertEquals("referrer guid-1 adid ad-9", logs("LegacyReferrerHandler").get(0).msg);
        assertEquals("utm_source=mail", LegacyAcquisition.data.get("referrer"));
    }

    @Test
    public void tokensRightAfterAnIAreStillExpanded() {
        EventHub hub = new EventHub();
        Event event = new Event.Builder("track", EventType.ANALYTICS, EventSource.REQUEST_CONTENT)
                .setEventData(Collections.<String, Object>singletonMap("action", "bet now")).build();
        // The first string has tokens after a space or a slash. The second puts the same tokens
        // right after the "i" of "Hi" and "api", where they must still expand. urlenc turns the
        // space into %20.
        assertEquals("Hi bet now, /api/bet%20now", new RuleTokenParser(hub).replaceTokens("Hi {%action%}, /api/{%urlenc(action)%}", event));
        assertEquals("Hibet now /apibet%20now", new RuleTokenParser(hub).replaceTokens("Hi{%action%} /api{%urlenc(action)%}", event));
    }

    private static void share(String owner, String key, String value, String... more) {
        Map<String, Object> state = new HashMap<>();
        state.put(key, value);
        // The extra arguments are read as key/value pairs, two at a time.
        for (int i = 0; i < more.length; i += 2) {
            state.put(more[i], more[i + 1]);
        }
        MobileCore.EVENT_HUB.sharedStates.put(owner, new EventData(state));
        MobileCore.dispatchEvent(new Event.Builder("Shared state change", EventType.HUB, EventSource.SHARED_STATE)
                .setEventData(Collections.<String, Object>singletonMap("stateowner", owner)).build(), null);
    }

    private static void settle(MobileServicesExtension extension) throws Exception {
        // Submits an empty task and blocks on it, so work queued ahead of it on the executor has
        // run before the asserts.
        extension.executor.submit(new Runnable() { @Override public void run() { } }).get();
    }

    private static List<ShadowLog.LogItem> logs(String tag) {
        return ShadowLog.getLogsForTag(tag);
    }
}
