package com.cytera.asukabu.util;

import android.content.Context;

import com.google.a.a.a.l;
import com.google.a.a.a.z;

import java.util.HashMap;

public class EventTracker {
    public static void trackUiAction(Context context, String category, String action) {
        e.a.a_2.b("Tracked: %s | %s", category, action);
        l.a(context).a(z.a("ui_action", category, action, null).a());
    }

    public static void trackScreenView(Context context, String screenName) {
        e.a.a_2.b("Tracked: %s", screenName);
        l googleAnalytics = l.a(context);
        HashMap<String, String> screenView = new HashMap<>();
        screenView.put("", "appview");
        screenView.put("", screenName);
        googleAnalytics.a(screenView);
    }

    public static EventBuilder newEventBuilder() {
        return new EventBuilder();
    }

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
            e.a.a_2.b("Tracked: %s | %s | %s | %s ", category, action, label, value);
            l.a(context).a(z.a(category, action, label, value).a());
        }
    }
}
