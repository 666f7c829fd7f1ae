// Stand-in for the Mobile Services legacy referrer handler: logs the referrer request it would send.
package com.adobe.marketing.mobile;

class LegacyReferrerHandler {
	static void processReferrer(final String guid, final String advertisingIdentifier) {
		android.util.Log.d("LegacyReferrerHandler", "referrer " + guid + " adid " + advertisingIdentifier);
	}
}
