// Stand-in for the Adobe core's JsonException.
package com.adobe.marketing.mobile;

class JsonException extends Exception {
	JsonException(final String message) {
		super(message);
	}
}
