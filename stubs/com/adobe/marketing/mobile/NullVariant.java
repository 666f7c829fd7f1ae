// Stand-in for the Adobe core's NullVariant: a null event-data value.
package com.adobe.marketing.mobile;

class NullVariant extends Variant {
	NullVariant() {
		super(null);
	}
}
