// Stand-in for the Mobile Services legacy static helpers: the one background executor they share.
package com.adobe.marketing.mobile;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class LegacyStaticMethods {
	private static final ExecutorService SHARED_EXECUTOR = Executors.newSingleThreadExecutor();

	static ExecutorService getSharedExecutor() {
		return SHARED_EXECUTOR;
	}
}
