// Stand-in for the Adobe core's rules Matcher: {"key", "matcher", "values"}; the value found for the
// key is compared with the values by the matcher: eq, ne, gt, ge, lt, le (numbers when both sides are
// numbers, else text ignoring case), co, nc (contains), sw, ew (starts / ends with), ex, nx (exists).
package com.adobe.marketing.mobile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

class Matcher {
	private static final List<String> OPERATORS = Arrays.asList("eq", "ne", "gt", "ge", "lt", "le", "co", "nc", "sw", "ew", "ex", "nx");
	String key;
	private String operator;
	private final List<String> values = new ArrayList<String>();

	static Matcher fromJsonObject(final JsonUtilityService.JSONObject jsonObject) {
		final Matcher matcher = new Matcher();
		matcher.key = jsonObject.json.optString("key", null);
		matcher.operator = jsonObject.json.optString("matcher", "");
		final org.json.JSONArray values = jsonObject.json.optJSONArray("values");
		for (int i = 0; values != null && i < values.length(); i++) {
			matcher.values.add(values.optString(i));
		}
		return matcher.key == null || !OPERATORS.contains(matcher.operator) ? null : matcher;
	}

	boolean matches(final String value) {
		if (operator.equals("ex") || operator.equals("nx")) {
			return (value != null) == operator.equals("ex");
		}
		final boolean negated = operator.equals("ne") || operator.equals("nc");
		final String test = operator.equals("ne") ? "eq" : operator.equals("nc") ? "co" : operator;
		for (final String expected : values) {
			if (value != null && compare(test, value, expected)) {
				return !negated;
			}
		}
		return negated;
	}

	private static boolean compare(final String operator, final String value, final String expected) {
		final Double a = number(value), b = number(expected);
		final String text = value.toLowerCase(Locale.US), other = expected.toLowerCase(Locale.US);
		switch (operator) {
			case "eq": return a != null && b != null ? a.doubleValue() == b.doubleValue() : text.equals(other);
			case "co": return text.contains(other);
			case "sw": return text.startsWith(other);
			case "ew": return text.endsWith(other);
			case "gt": return a != null && b != null && a > b;
			case "ge": return a != null && b != null && a >= b;
			case "lt": return a != null && b != null && a < b;
			default: return a != null && b != null && a <= b;
		}
	}

	private static Double number(final String text) {
		try {
			return Double.valueOf(text);
		} catch (final NumberFormatException e) {
			return null;
		}
	}

	@Override
	public String toString() {
		return "(" + key + " " + operator + " " + values + ")";
	}
}
