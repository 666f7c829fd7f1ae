// Stand-in for the Mobile Services legacy configuration: keeps the settings it is given.
package com.adobe.marketing.mobile;

class LegacyMobileConfig {
	private static final LegacyMobileConfig INSTANCE = new LegacyMobileConfig();
	String acquisitionServer, messagesUrl, acquisitionAppId;
	MobilePrivacyStatus privacyStatus = MobilePrivacyStatus.UNKNOWN;
	int acquisitionTimeout;
	int sessions;

	static LegacyMobileConfig getInstance() {
		return INSTANCE;
	}

	synchronized void startSession() {
		sessions++;
	}

	synchronized void setConfiguration(final String acquisitionServer, final String messagesUrl,
			final MobilePrivacyStatus privacyStatus, final String acquisitionAppId, final int acquisitionTimeout) {
		this.acquisitionServer = acquisitionServer;
		this.messagesUrl = messagesUrl;
		this.privacyStatus = privacyStatus;
		this.acquisitionAppId = acquisitionAppId;
		this.acquisitionTimeout = acquisitionTimeout;
	}
}
