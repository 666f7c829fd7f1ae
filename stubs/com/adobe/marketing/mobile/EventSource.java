// Stand-in for the Adobe core's EventSource: one instance per (lower-case) source name.
package com.adobe.marketing.mobile;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class EventSource {
	private static final Map<String, EventSource> SOURCES = new HashMap<String, EventSource>();
	public static final EventSource OS = get("com.adobe.eventsource.os");
	public static final EventSource REQUEST_CONTENT = get("com.adobe.eventsource.requestcontent");
	public static final EventSource RESPONSE_CONTENT = get("com.adobe.eventsource.responsecontent");
	public static final EventSource SHARED_STATE = get("com.adobe.eventsource.sharedstate");

	private final String name;

	private EventSource(final String name) {
		this.name = name;
	}

	static synchronized EventSource get(final String name) {
		final String key = name.toLowerCase(Locale.US);
		EventSource source = SOURCES.get(key);
		if (source == null) {
			source = new EventSource(key);
			SOURCES.put(key, source);
		}
		return source;
	}

	public String getName() {
		return name;
	}
}
