// Stand-in for the Adobe core's Log: writes to the Android log.
package com.adobe.marketing.mobile;

class Log {
	static void warning(final String source, final String message) {
		android.util.Log.w(source, message);
	}
}
