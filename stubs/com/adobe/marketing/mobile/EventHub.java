// Stand-in for the Adobe core's EventHub: this host's listeners, shared states and platform services.
package com.adobe.marketing.mobile;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

class EventHub {
	final Map<String, EventData> sharedStates = new ConcurrentHashMap<String, EventData>();
	final List<ExtensionListener> listeners = new CopyOnWriteArrayList<ExtensionListener>();
	private final PlatformServices platformServices = new PlatformServices();

	/**
	 * Returns the newest state by name and ignores the event, whereas Adobe's core returns the
	 * state as of that event.
	 */
	EventData getSharedEventState(final String stateName, final Event event, final ExtensionErrorCallback<ExtensionError> errorCallback) {
		return sharedStates.get(stateName);
	}

	PlatformServices getPlatformServices() {
		return platformServices;
	}

	void dispatch(final Event event) {
		for (final ExtensionListener listener : listeners) {
			if (listener.type.equalsIgnoreCase(event.getEventType().getName())
					&& listener.source.equalsIgnoreCase(event.getEventSource().getName())) {
				listener.hear(event);
			}
		}
	}
}
