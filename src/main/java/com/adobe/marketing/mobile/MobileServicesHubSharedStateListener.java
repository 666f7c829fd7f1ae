/*
 * Forwards hub shared-state notices to handleHubSharedState. That method refreshes cached
 * configuration, identity or analytics state on this thread, then schedules a drain of waiting
 * events.
 */
package com.adobe.marketing.mobile;

/**
 * The listener for the hub shared state event
 */
class MobileServicesHubSharedStateListener extends com.adobe.marketing.mobile.ExtensionListener {

	@Override
	protected com.adobe.marketing.mobile.Extension getParentExtension() {
		return getExtension();
	}

	protected MobileServicesHubSharedStateListener(final com.adobe.marketing.mobile.ExtensionApi extensionApi, final String type, final String source) {
		super(extensionApi, type, source);
	}

	@Override
	public void hear(final com.adobe.marketing.mobile.Event event) {
		final MobileServicesExtension extension =  getExtension();
		extension.handleHubSharedState(event);
	}

	/**
	 * The cast relies on MobileServicesExtension being the extension that registered this
	 * listener.
	 */
	protected MobileServicesExtension getExtension() {
		return (MobileServicesExtension) super.getParentExtension();
	}
}
