// Stand-in for the Mobile Services messages data builder: gathers an event's data, the persisted data
// and the shared states and hands them to the extension's message handling.
package com.adobe.marketing.mobile;

import java.util.HashMap;
import java.util.Map;

class MobileServicesMessagesDataBuilder {
	private final MobileServicesExtension extension;

	MobileServicesMessagesDataBuilder(final MobileServicesExtension extension) {
		this.extension = extension;
	}

	void buildMessagesData(final Event event, final Map<String, EventData> sharedStates, final Map<String, String> persistedData) {
		final Map<String, Object> data = new HashMap<String, Object>();
		for (final Map.Entry<String, EventData> state : sharedStates.entrySet()) {
			if (state.getValue() != null) {
				data.putAll(state.getValue().values);
			}
		}
		extension.handleMessages(event.getEventData(), new HashMap<String, Object>(persistedData), data);
	}
}
