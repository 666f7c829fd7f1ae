// Stand-in for the Adobe core's VariantException.
package com.adobe.marketing.mobile;

class VariantException extends Exception {
	VariantException(final String message) {
		super(message);
	}
}
