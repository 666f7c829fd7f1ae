// Stand-in for the Adobe core's ExtensionErrorCallback.
package com.adobe.marketing.mobile;

public interface ExtensionErrorCallback<T> {
	void error(T error);
}
