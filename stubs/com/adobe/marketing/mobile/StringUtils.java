// Stand-in for the Adobe core's StringUtils.
package com.adobe.marketing.mobile;

class StringUtils {
	static boolean isNullOrEmpty(final String text) {
		return text == null || text.isEmpty();
	}
}
