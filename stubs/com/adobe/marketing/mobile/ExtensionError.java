// Stand-in for the Adobe core's ExtensionError: what went wrong in an extension call.
package com.adobe.marketing.mobile;

public class ExtensionError {
	private final String message;

	ExtensionError(final String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		return message;
	}
}
