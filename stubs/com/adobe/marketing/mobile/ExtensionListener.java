// Stand-in for the Adobe core's ExtensionListener: hears the events of one type and source.
package com.adobe.marketing.mobile;

public abstract class ExtensionListener {
	private final ExtensionApi api;
	final String type;
	final String source;

	protected ExtensionListener(final ExtensionApi api, final String type, final String source) {
		this.api = api;
		this.type = type;
		this.source = source;
	}

	public abstract void hear(Event event);

	protected Extension getParentExtension() {
		return api.extension;
	}
}
