// Stand-in for the Adobe core's PlatformServices: the services this host offers the rules engine.
package com.adobe.marketing.mobile;

class PlatformServices {
	private final JsonUtilityService jsonUtilityService = new JsonUtilityService();
	private final SystemInfoService systemInfoService = new SystemInfoService();

	JsonUtilityService getJsonUtilityService() {
		return jsonUtilityService;
	}

	SystemInfoService getSystemInfoService() {
		return systemInfoService;
	}
}
