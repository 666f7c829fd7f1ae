// Stand-in for the Adobe core's JsonUtilityService: JSON objects and arrays, over org.json.
package com.adobe.marketing.mobile;

import java.util.Map;

class JsonUtilityService {
	JSONObject createJSONObject(final Map<String, Object> map) {
		return new JSONObject(new org.json.JSONObject(map));
	}

	static class JSONObject {
		final org.json.JSONObject json;

		JSONObject(final org.json.JSONObject json) {
			this.json = json;
		}

		int length() {
			return json.length();
		}

		String getString(final String name) throws JsonException {
			try {
				return json.getString(name);
			} catch (final org.json.JSONException e) {
				throw new JsonException(e.getMessage());
			}
		}

		JSONObject getJSONObject(final String name) throws JsonException {
			try {
				return new JSONObject(json.getJSONObject(name));
			} catch (final org.json.JSONException e) {
				throw new JsonException(e.getMessage());
			}
		}

		JSONArray getJSONArray(final String name) throws JsonException {
			try {
				return new JSONArray(json.getJSONArray(name));
			} catch (final org.json.JSONException e) {
				throw new JsonException(e.getMessage());
			}
		}

		@Override
		public String toString() {
			return json.toString();
		}
	}

	static class JSONArray {
		private final org.json.JSONArray json;

		JSONArray(final org.json.JSONArray json) {
			this.json = json;
		}

		int length() {
			return json.length();
		}

		JSONObject getJSONObject(final int index) throws JsonException {
			try {
				return new JSONObject(json.getJSONObject(index));
			} catch (final org.json.JSONException e) {
				throw new JsonException(e.getMessage());
			}
		}
	}
}
