// Stand-in for the Adobe core's SystemInfoService: the version of this stand-in core.
package com.adobe.marketing.mobile;

class SystemInfoService {
	static final String SDK_VERSION = "stub-1.0";

	String getSdkVersion() {
		return SDK_VERSION;
	}
}
