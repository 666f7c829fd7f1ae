// Stand-in for the Mobile Services rules response listener: hands a triggered rule's data to the
// extension's message handling.
package com.adobe.marketing.mobile;

import java.util.HashMap;

class MobileServicesRulesResponseContentListener extends ExtensionListener {
	protected MobileServicesRulesResponseContentListener(final ExtensionApi extensionApi, final String type, final String source) {
		super(extensionApi, type, source);
	}

	@Override
	public void hear(final Event event) {
		((MobileServicesExtension) getParentExtension()).handleMessages(event.getEventData(),
				new HashMap<String, Object>(), new HashMap<String, Object>());
	}
}
