/*
 * Forwards each analytics request-content event it hears to the owning MobileServicesExtension,
 * which queues it on its single-thread executor until its required shared states are ready.
 */
package com.adobe.marketing.mobile;

/**
 * The listener for the mobile services analytics request event
 */
class MobileServicesAnalyticsRequestListener extends com.adobe.marketing.mobile.ExtensionListener {

	@Override
	protected com.adobe.marketing.mobile.Extension getParentExtension() {
		return getExtension();
	}

	protected MobileServicesAnalyticsRequestListener(final com.adobe.marketing.mobile.ExtensionApi extensionApi, final String type, final String source) {
		super(extensionApi, type, source);
	}

	@Override
	public void hear(final com.adobe.marketing.mobile.Event event) {
		final MobileServicesExtension extension =  getExtension();
		extension.queueEvent(event);
	}

	/**
	 * The cast assumes the parent is a MobileServicesExtension, which is what registers this
	 * listener.
	 */
	protected MobileServicesExtension getExtension() {
		return (MobileServicesExtension) super.getParentExtension();
	}
}
