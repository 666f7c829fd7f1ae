// Stand-in for the Mobile Services request listener: hands "mobileservices" requests to the extension.
package com.adobe.marketing.mobile;

class MobileServicesRequestListener extends ExtensionListener {
	protected MobileServicesRequestListener(final ExtensionApi extensionApi, final String type, final String source) {
		super(extensionApi, type, source);
	}

	@Override
	public void hear(final Event event) {
		((MobileServicesExtension) getParentExtension()).handleRequest(event);
	}
}
