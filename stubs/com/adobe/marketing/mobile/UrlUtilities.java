// Stand-in for the Adobe core's URL helpers: UTF-8 URL encoding (space as %20) and query strings.
package com.adobe.marketing.mobile;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

class UrlUtilities {
	static String urlEncode(final String text) {
		try {
			return text == null ? null : URLEncoder.encode(text, "UTF-8").replace("+", "%20");
		} catch (final UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	static String serializeToQueryString(final Map<String, Variant> parameters) {
		final StringBuilder query = new StringBuilder();
		for (final Map.Entry<String, Variant> entry : parameters.entrySet()) {
			try {
				final String value = entry.getValue().getString();
				query.append('&').append(urlEncode(entry.getKey())).append('=').append(urlEncode(value));
			} catch (final VariantException noText) {
				android.util.Log.d("UrlUtilities", "left out of the query: " + entry.getKey());
			}
		}
		return query.toString();
	}
}
