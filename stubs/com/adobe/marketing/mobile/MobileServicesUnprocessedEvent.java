// Stand-in for the Mobile Services queued event: an event with the shared states it waits for.
package com.adobe.marketing.mobile;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class MobileServicesUnprocessedEvent {
	private final ExtensionApi api;
	private final Event event;
	private final List<String> requiredStates;
	private final List<String> optionalStates;
	private final Map<String, EventData> sharedStates = new HashMap<String, EventData>();

	MobileServicesUnprocessedEvent(final ExtensionApi api, final Event event, final List<String> requiredStates,
			final List<String> optionalStates) {
		this.api = api;
		this.event = event;
		this.requiredStates = requiredStates;
		this.optionalStates = optionalStates;
	}

	Event getEvent() {
		return event;
	}

	Map<String, EventData> getSharedStates() {
		return sharedStates;
	}

	boolean isReadyToProcess() {
		for (final String name : requiredStates) {
			final Map<String, Object> state = api.getSharedEventState(name, event, null);
			if (state == null) {
				return false;
			}
			sharedStates.put(name, new EventData(state));
		}
		if (optionalStates != null) {
			for (final String name : optionalStates) {
				final Map<String, Object> state = api.getSharedEventState(name, event, null);
				sharedStates.put(name, state == null ? null : new EventData(state));
			}
		}
		return true;
	}
}
