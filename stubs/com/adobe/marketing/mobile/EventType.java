// Stand-in for the Adobe core's EventType: one instance per (lower-case) type name.
package com.adobe.marketing.mobile;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class EventType {
	private static final Map<String, EventType> TYPES = new HashMap<String, EventType>();
	public static final EventType ACQUISITION = get("com.adobe.eventtype.acquisition");
	public static final EventType ANALYTICS = get("com.adobe.eventtype.analytics");
	public static final EventType GENERIC_DATA = get("com.adobe.eventtype.generic.data");
	public static final EventType GENERIC_LIFECYCLE = get("com.adobe.eventtype.generic.lifecycle");
	public static final EventType GENERIC_TRACK = get("com.adobe.eventtype.generic.track");
	public static final EventType HUB = get("com.adobe.eventtype.hub");
	public static final EventType LIFECYCLE = get("com.adobe.eventtype.lifecycle");
	public static final EventType RULES_ENGINE = get("com.adobe.eventtype.rulesengine");

	private final String name;

	private EventType(final String name) {
		this.name = name;
	}

	static synchronized EventType get(final String name) {
		final String key = name.toLowerCase(Locale.US);
		EventType type = TYPES.get(key);
		if (type == null) {
			type = new EventType(key);
			TYPES.put(key, type);
		}
		return type;
	}

	public String getName() {
		return name;
	}
}
