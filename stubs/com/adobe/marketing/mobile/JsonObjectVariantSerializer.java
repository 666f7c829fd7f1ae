// Stand-in for the Adobe core's JsonObjectVariantSerializer: a map Variant as a JSON object.
package com.adobe.marketing.mobile;

import java.util.Map;

class JsonObjectVariantSerializer {
	private final JsonUtilityService jsonUtilityService;

	JsonObjectVariantSerializer(final JsonUtilityService jsonUtilityService) {
		this.jsonUtilityService = jsonUtilityService;
	}

	@SuppressWarnings("unchecked")
	JsonUtilityService.JSONObject deserialize(final Variant variant) throws VariantException {
		if (!(variant.value instanceof Map)) {
			throw new VariantException("not a map: " + variant.value);
		}
		return jsonUtilityService.createJSONObject((Map<String, Object>) variant.toObject());
	}
}
