// Stand-in for the Adobe core's legacy App helper: the application context and the activity that
// the core's lifecycle tracking would record (MobileCore.setApplication, which this app never calls).
package com.adobe.marketing.mobile;

import android.app.Activity;
import android.content.Context;

class App {
	static volatile Activity currentActivity;

	static Context getAppContext() {
		return android.app.ActivityThread.currentApplication();
	}

	static Activity getCurrentActivity() {
		return currentActivity;
	}
}
