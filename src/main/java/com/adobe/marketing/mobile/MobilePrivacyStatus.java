package com.adobe.marketing.mobile;

/**
 * MobilePrivacyStatus is an enumerator to represent the different possible
 * visitor privacy statuses.
 */
public enum MobilePrivacyStatus {
	OPT_IN("optedin"), OPT_OUT("optedout"), UNKNOWN("optunknown");

	/**
	 * The value of the Enumerator
	 */
	private final String value;

	/**
	 * Constructor for the Enum
	 */
	MobilePrivacyStatus(final String v) {
		value = v;
	}

	/**
	 * returns the string representation for the Enumerator
	 *
	 * @return value
	 */
	public String getValue() {
		return value;
	}

	/**
	 * returns the enumerator based on the string value passed
	 */
	static MobilePrivacyStatus fromString(final String text) {
		for (MobilePrivacyStatus privacyStatus : MobilePrivacyStatus
				.values()) {
			// Matching ignores case, so "OptedIn" maps to OPT_IN. Null or unmatched text falls
			// through to UNKNOWN, so this never returns null.
			if (privacyStatus.value.equalsIgnoreCase(text)) {
				return privacyStatus;
			}
		}

		// if we have not found a match, return UNKNOWN as default
		return UNKNOWN;

	}

}
