/*
 * Forwards each generic-data OS event to queueGenericData. There it waits only for the
 * configuration shared state before its event data goes to legacy acquisition processing.
 */
package com.adobe.marketing.mobile;

/**
 * The listener for the generic data event
 */
class MobileServicesGenericDataOSListener extends com.adobe.marketing.mobile.ExtensionListener {

	@Override
	protected com.adobe.marketing.mobile.Extension getParentExtension() {
		return getExtension();
	}

	protected MobileServicesGenericDataOSListener(final com.adobe.marketing.mobile.ExtensionApi extensionApi, final String type, final String source) {
		super(extensionApi, type, source);
	}

	@Override
	public void hear(final com.adobe.marketing.mobile.Event event) {
		final MobileServicesExtension extension =  getExtension();
		extension.queueGenericData(event);
	}

	/**
	 * The cast relies on MobileServicesExtension being the extension that registered this
	 * listener.
	 */
	protected MobileServicesExtension getExtension() {
		return (MobileServicesExtension) super.getParentExtension();
	}
}
