// Stand-in for the Mobile Services legacy acquisition: keeps the data and state it is given; it
// reaches no acquisition server.
package com.adobe.marketing.mobile;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

class LegacyAcquisition {
	static final Map<String, Object> data = new HashMap<String, Object>();
	static volatile boolean running;

	static void start() {
		running = true;
	}

	static synchronized void processData(final Map<String, Object> newData) {
		if (newData != null) {
			data.putAll(newData);
		}
	}

	static void lifecycleStart(final Activity activity) {
		running = true;
	}

	static void lifecyclePause() {
		running = false;
	}
}
