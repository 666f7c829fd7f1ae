// Stand-in for the Adobe Experience Platform core (com.adobe.marketing.mobile:core, not served): the
// base class of an extension, which reaches the event hub through its ExtensionApi.
package com.adobe.marketing.mobile;

public abstract class Extension {
	private final ExtensionApi api;

	protected Extension(final ExtensionApi api) {
		this.api = api;
		api.extension = this;
	}

	protected abstract String getName();

	protected abstract String getVersion();

	protected abstract void onUnregistered();

	protected final ExtensionApi getApi() {
		return api;
	}
}
