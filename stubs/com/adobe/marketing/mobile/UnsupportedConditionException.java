// Stand-in for the Adobe core's UnsupportedConditionException.
package com.adobe.marketing.mobile;

class UnsupportedConditionException extends Exception {
	UnsupportedConditionException(final String message) {
		super(message);
	}
}
