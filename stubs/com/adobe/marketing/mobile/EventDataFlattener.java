// Stand-in for the Adobe core's EventDataFlattener: nested maps become dotted keys ("a.b"), in order.
package com.adobe.marketing.mobile;

import java.util.LinkedHashMap;
import java.util.Map;

class EventDataFlattener {
	static Map<String, Variant> getFlattenedDataMap(final EventData data) {
		final Map<String, Variant> result = new LinkedHashMap<String, Variant>();
		if (data != null) {
			flatten("", data.values, result);
		}
		return result;
	}

	private static void flatten(final String prefix, final Map<?, ?> map, final Map<String, Variant> result) {
		for (final Map.Entry<?, ?> entry : map.entrySet()) {
			final String key = prefix + entry.getKey();
			if (entry.getValue() instanceof Map) {
				flatten(key + ".", (Map<?, ?>) entry.getValue(), result);
			} else {
				result.put(key, Variant.of(entry.getValue()));
			}
		}
	}
}
