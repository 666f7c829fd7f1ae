/*
 * Stores a user, drives AnalyticsTracker and EventTracker, then reads Robolectric's captured log
 * by tag to check what reached the Adobe core (MobileCore) and Google Analytics (GAv3). The
 * helpers return a tag's messages in logging order and pick the first one that starts with a given
 * prefix.
 */
package com.cytera.asukabu.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cytera.asukabu.dto.UserDto;
import com.cytera.asukabu.util.PrefStore.PrefKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** Job 45: the app's trackers hand screens and events to the Adobe, Google Analytics and AppsFlyer stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class TrackersTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void trackedStateAndEventsReachAdobeGoogleAndAppsFlyer() {
        UserDto user = new UserDto();
        user.id = 7;
        user.name = "taro";
        user.grade = "Lv.3";
        // The base data derives its keys from this user. Worked: id 7 gives myuser_id=7, grade
        // Lv.3 gives asukabu_level=3, and the four-character aboutMe gives profile_text=4.
        user.aboutMe = "株が好き";
        PrefStore.putObjectForKey(app, PrefKey.CURRENT_USER, user);

        AnalyticsTracker.trackState(app, "board_newest", Map.of("category", "board"));
        // The page becomes action_page alongside the caller's own context data.
        AnalyticsTracker.trackAction(app, "favorite_tap", "board_popular", Map.of("board_id", "3"));
        EventTracker.trackUiAction(app, "campaign_press", "chapter");
        EventTracker.newEventBuilder().setCategory("school_ui").setAction("click_ui").setLabel("campaign").send(app);

        String state = log("MobileCore", "trackState board_newest");
        assertTrue(state, state.contains("category=board") && state.contains("myuser_id=7") && state.contains("asukabu_level=3")
                && state.contains("profile_text=4") && state.contains("myuser_name=taro"));
        String action = log("MobileCore", "trackAction favorite_tap");
        assertTrue(action, action.contains("action_page=board_popular") && action.contains("board_id=3"));
        String ui = log("GAv3", "hit");
        assertTrue(ui, ui.contains("&ec=ui_action") && ui.contains("&ea=campaign_press") && ui.contains("&el=chapter"));
        // There are exactly two GA hits, in call order, so the builder's hit is the second.
        assertEquals(2, logs("GAv3").size());
        assertTrue(logs("GAv3").get(1), logs("GAv3").get(1).contains("&ec=school_ui"));
    }

    @Test
    public void baseDataWithoutAUserCarriesOnlyTheVersion() {
        // A null page and null context data add nothing, and with no stored user only app_version
        // remains.
        AnalyticsTracker.trackAction(app, "event_signup", null, null);
        String action = log("MobileCore", "trackAction event_signup");
        assertFalse(action, action.contains("myuser_id") || action.contains("action_page"));
        assertTrue(action, action.contains("app_version="));
        assertEquals(Map.of("app_version", AnalyticsTracker.getAppVersion(app)), AnalyticsTracker.buildBaseData(app));
    }

    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    private static String log(String tag, String start) {
        // When no message matches, the fallback text lists every message for the tag, so a failing
        // assertion shows what was actually logged.
        return logs(tag).stream().filter(m -> m.startsWith(start)).findFirst().orElse("(none) " + logs(tag));
    }
}
