// Stand-in for the Mobile Services constants that MobileServicesExtension reads.
package com.adobe.marketing.mobile;

class MobileServicesConstants {
	static final int DEFAULT_ACQUISITION_TIMEOUT = 5;
}
