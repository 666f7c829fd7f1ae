// Stand-in for the Mobile Services legacy in-app messages: logs what it would match messages against.
package com.adobe.marketing.mobile;

import java.util.Map;

class LegacyMessages {
	static void checkForMessages(final Map<String, Object> properties, final Map<String, Object> trackingInfo,
			final Map<String, Object> data) {
		android.util.Log.d("LegacyMessages", "check " + properties + " " + trackingInfo + " " + data);
	}
}
