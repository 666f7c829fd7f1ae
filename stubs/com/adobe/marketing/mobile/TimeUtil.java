// Stand-in for the Adobe core's time helpers: Unix seconds and ISO 8601 time stamps.
package com.adobe.marketing.mobile;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

class TimeUtil {
	static long getUnixTimestamp() {
		return System.currentTimeMillis() / 1000;
	}

	static String getIso8601Timestamp() {
		final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date());
	}

	static String getIso8601TimestampWithZone() {
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).format(new Date());
	}
}
