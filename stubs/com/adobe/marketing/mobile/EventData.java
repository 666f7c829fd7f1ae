// Stand-in for the Adobe core's EventData: the key-value data an event carries.
package com.adobe.marketing.mobile;

import java.util.LinkedHashMap;
import java.util.Map;

public class EventData {
	final Map<String, Object> values;

	public EventData() {
		this(null);
	}

	public EventData(final Map<String, ?> values) {
		this.values = values == null ? new LinkedHashMap<String, Object>() : new LinkedHashMap<String, Object>(values);
	}

	public EventData putString(final String key, final String value) {
		values.put(key, value);
		return this;
	}

	public EventData putStringMap(final String key, final Map<String, String> value) {
		values.put(key, value);
		return this;
	}

	public EventData putBoolean(final String key, final boolean value) {
		values.put(key, value);
		return this;
	}

	public String optString(final String key, final String defaultValue) {
		final Object value = values.get(key);
		return value instanceof String ? (String) value : defaultValue;
	}

	public Object optObject(final String key, final Object defaultValue) {
		final Object value = values.get(key);
		return value != null ? value : defaultValue;
	}

	Map<String, Object> toObjectMap() {
		return new LinkedHashMap<String, Object>(values);
	}
}
