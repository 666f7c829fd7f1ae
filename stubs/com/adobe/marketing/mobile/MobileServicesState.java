// Stand-in for the Mobile Services state holder: the latest identity and analytics shared states.
package com.adobe.marketing.mobile;

import java.util.Map;

class MobileServicesState {
	private static final MobileServicesState INSTANCE = new MobileServicesState();
	volatile Map<String, Object> identityState;
	volatile Map<String, Object> analyticsState;

	static MobileServicesState getInstance() {
		return INSTANCE;
	}

	void setIdentityState(final Map<String, Object> state) {
		identityState = state;
	}

	void setAnalyticsState(final Map<String, Object> state) {
		analyticsState = state;
	}
}
