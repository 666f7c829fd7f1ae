/*
 * Forwards lifecycle responses to queueLifecycleResponse. A session-start response starts a legacy
 * session at once, and every response is then queued for messages and acquisition processing.
 */
package com.adobe.marketing.mobile;

/**
 * The listener for the lifecycle response event
 */
class MobileServicesLifecycleResponseListener extends com.adobe.marketing.mobile.ExtensionListener {

	@Override
	protected com.adobe.marketing.mobile.Extension getParentExtension() {
		return getExtension();
	}

	protected MobileServicesLifecycleResponseListener(final com.adobe.marketing.mobile.ExtensionApi extensionApi, final String type, final String source) {
		super(extensionApi, type, source);
	}

	@Override
	public void hear(final com.adobe.marketing.mobile.Event event) {
		final MobileServicesExtension extension =  getExtension();
		extension.queueLifecycleResponse(event);
	}

	/**
	 * The cast relies on MobileServicesExtension being the extension that registered this
	 * listener.
	 */
	protected MobileServicesExtension getExtension() {
		return (MobileServicesExtension) super.getParentExtension();
	}
}
