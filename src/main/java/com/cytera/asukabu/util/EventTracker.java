/*
 * Sends Google Analytics events and screen views through EasyTracker, with a debug log for each.
 * Events go either through trackUiAction with a fixed category or through the fluent EventBuilder,
 * whose setters store fields until send is called.
 */
package com.cytera.asukabu.util;

import android.content.Context;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.util.HashMap;

public class EventTracker {
    public static void trackUiAction(Context context, String category, String action) {
        timber.log.Timber.d("Tracked: %s | %s", category, action);
        // The fixed "ui_action" is the GA category, so the category argument lands in the action
        // slot and the action argument in the label slot, with no value.
        EasyTracker.getInstance(context).send(MapBuilder.createEvent("ui_action", category, action, null).build());
    }

    public static void trackScreenView(Context context, String screenName) {
        timber.log.Timber.d("Tracked: %s", screenName);
        // The screen-view hit is a raw parameter map sent as is, rather than one built by
        // MapBuilder.
        EasyTracker googleAnalytics = EasyTracker.getInstance(context);
        HashMap<String, String> screenView = new HashMap<>();
        screenView.put("", "appview");
        screenView.put("", screenName);
        googleAnalytics.send(screenView);
    }

    public static EventBuilder newEventBuilder() {
        return new EventBuilder();
    }

    /**
     * Setters return the builder so calls can chain before send; unset text fields stay null and
     * are sent as null.
     */
    public final static class EventBuilder {
        private String category;
        private String action;
        private String label;
        private long value;

        public EventBuilder setCategory(String category) {
            this.category = category;
            return this;
        }

        public EventBuilder setAction(String action) {
            this.action = action;
            return this;
        }

        public EventBuilder setLabel(String label) {
            this.label = label;
            return this;
        }

        public void send(Context context) {
            timber.log.Timber.d("Tracked: %s | %s | %s | %s ", category, action, label, value);
            EasyTracker.getInstance(context).send(MapBuilder.createEvent(category, action, label, value).build());
        }
    }
}
