// Stand-in for the Adobe core's Variant: one event-data value (text, number, boolean, map or list).
package com.adobe.marketing.mobile;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Variant {
	final Object value;

	Variant(final Object value) {
		this.value = value;
	}

	static Variant of(final Object raw) {
		if (raw == null) {
			return new NullVariant();
		}
		if (raw instanceof Variant) {
			return (Variant) raw;
		}
		if (raw instanceof Map) {
			final Map<String, Variant> map = new LinkedHashMap<String, Variant>();
			for (final Map.Entry<?, ?> entry : ((Map<?, ?>) raw).entrySet()) {
				map.put(String.valueOf(entry.getKey()), of(entry.getValue()));
			}
			return new Variant(map);
		}
		if (raw instanceof List) {
			final List<Variant> list = new ArrayList<Variant>();
			for (final Object item : (List<?>) raw) {
				list.add(of(item));
			}
			return new Variant(list);
		}
		return new Variant(raw);
	}

	static Variant fromVariantMap(final Map<String, Variant> map) {
		return new Variant(new LinkedHashMap<String, Variant>(map));
	}

	String getString() throws VariantException {
		if (value instanceof String || value instanceof Number || value instanceof Boolean) {
			return String.valueOf(value);
		}
		throw new VariantException("no string form: " + value);
	}

	JsonUtilityService.JSONObject getTypedObject(final JsonObjectVariantSerializer serializer) throws VariantException {
		return serializer.deserialize(this);
	}

	Object toObject() {
		if (value instanceof Map) {
			final Map<String, Object> map = new LinkedHashMap<String, Object>();
			for (final Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				map.put((String) entry.getKey(), ((Variant) entry.getValue()).toObject());
			}
			return map;
		}
		if (value instanceof List) {
			final List<Object> list = new ArrayList<Object>();
			for (final Object item : (List<?>) value) {
				list.add(((Variant) item).toObject());
			}
			return list;
		}
		return value;
	}
}
