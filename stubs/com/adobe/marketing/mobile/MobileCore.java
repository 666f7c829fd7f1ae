// Stand-in for the Adobe core's MobileCore: events go to the listeners registered in this host;
// tracking calls and the push identifier are logged, since there is no Adobe server to send them to.
package com.adobe.marketing.mobile;

import java.util.Map;

public class MobileCore {
	static final EventHub EVENT_HUB = new EventHub();

	public static boolean dispatchEvent(final Event event, final ExtensionErrorCallback<ExtensionError> errorCallback) {
		EVENT_HUB.dispatch(event);
		return true;
	}

	public static void trackAction(final String action, final Map<String, String> contextData) {
		android.util.Log.d("MobileCore", "trackAction " + action + " " + contextData);
	}

	public static void trackState(final String state, final Map<String, String> contextData) {
		android.util.Log.d("MobileCore", "trackState " + state + " " + contextData);
	}

	public static void setPushIdentifier(final String pushIdentifier) {
		android.util.Log.d("MobileCore", "setPushIdentifier " + pushIdentifier);
	}
}
