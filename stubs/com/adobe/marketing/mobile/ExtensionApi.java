// Stand-in for the Adobe core's ExtensionApi: registers an extension's listeners with this host's
// event hub (MobileCore) and reads the shared states kept there.
package com.adobe.marketing.mobile;

import java.lang.reflect.Constructor;
import java.util.Map;

public class ExtensionApi {
	Extension extension;

	public <T extends ExtensionListener> boolean registerEventListener(final String type, final String source,
			final Class<T> listenerClass, final ExtensionErrorCallback<ExtensionError> errorCallback) {
		try {
			final Constructor<T> constructor = listenerClass.getDeclaredConstructor(ExtensionApi.class, String.class, String.class);
			constructor.setAccessible(true);
			MobileCore.EVENT_HUB.listeners.add(constructor.newInstance(this, type, source));
			return true;
		} catch (final Exception e) {
			if (errorCallback != null) {
				errorCallback.error(new ExtensionError(e.toString()));
			}
			return false;
		}
	}

	public Map<String, Object> getSharedEventState(final String stateName, final Event event,
			final ExtensionErrorCallback<ExtensionError> errorCallback) {
		final EventData state = MobileCore.EVENT_HUB.getSharedEventState(stateName, event, errorCallback);
		return state == null ? null : state.toObjectMap();
	}
}
