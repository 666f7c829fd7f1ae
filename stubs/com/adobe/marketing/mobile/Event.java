// Stand-in for the Adobe core's Event: a named event of one type and source with its data.
package com.adobe.marketing.mobile;

import java.util.Map;

/**
 * The Adobe core's Event also gives each event a unique identifier and a timestamp; this stub
 * keeps only the name, type, source and data.
 */
public class Event {
	private final String name;
	private final EventType type;
	private final EventSource source;
	private final EventData data;

	private Event(final Builder builder) {
		name = builder.name;
		type = builder.type;
		source = builder.source;
		data = builder.data;
	}

	public EventType getEventType() {
		return type;
	}

	public EventSource getEventSource() {
		return source;
	}

	public EventData getData() {
		return data;
	}

	public Map<String, Object> getEventData() {
		return data.toObjectMap();
	}

	@Override
	public String toString() {
		return name + " (" + type.getName() + ", " + source.getName() + ") " + data.values;
	}

	public static class Builder {
		private final String name;
		private final EventType type;
		private final EventSource source;
		private EventData data = new EventData();

		public Builder(final String name, final String type, final String source) {
			this(name, EventType.get(type), EventSource.get(source));
		}

		public Builder(final String name, final EventType type, final EventSource source) {
			this.name = name;
			this.type = type;
			this.source = source;
		}

		public Builder setEventData(final Map<String, Object> eventData) {
			data = new EventData(eventData);
			return this;
		}

		public Builder setData(final EventData eventData) {
			data = eventData;
			return this;
		}

		public Event build() {
			return new Event(this);
		}
	}
}
