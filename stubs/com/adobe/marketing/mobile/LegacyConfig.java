// Stand-in for the Mobile Services legacy configuration holder (mobileservices AAR, not served).
package com.adobe.marketing.mobile;

import android.content.Context;

class LegacyConfig {
	static volatile Context context;

	static void setContext(final Context appContext) {
		context = appContext;
	}
}
