/*
 * Forwards generic lifecycle requests to handleLifecycleRequest. On the executor, that method
 * starts or pauses legacy acquisition from the "action" value without waiting for shared states.
 */
package com.adobe.marketing.mobile;

/**
 * The listener for the lifecycle request event
 */
class MobileServicesLifecycleRequestListener extends com.adobe.marketing.mobile.ExtensionListener {

	@Override
	protected com.adobe.marketing.mobile.Extension getParentExtension() {
		return getExtension();
	}

	protected MobileServicesLifecycleRequestListener(final com.adobe.marketing.mobile.ExtensionApi extensionApi, final String type, final String source) {
		super(extensionApi, type, source);
	}

	@Override
	public void hear(final com.adobe.marketing.mobile.Event event) {
		final MobileServicesExtension extension =  getExtension();
		extension.handleLifecycleRequest(event);
	}

	/**
	 * The cast relies on MobileServicesExtension being the extension that registered this
	 * listener.
	 */
	protected MobileServicesExtension getExtension() {
		return (MobileServicesExtension) super.getParentExtension();
	}
}
