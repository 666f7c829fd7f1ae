/*
 * Leaf condition wrapping a Matcher: evaluate resolves the matcher's key against the event with
 * RuleTokenParser.resolveValue and passes the resulting string, possibly null, to matcher.matches.
 */
package com.adobe.marketing.mobile;

class RuleConditionMatcher extends RuleCondition {

	/* package-private fields */
	Matcher matcher;

	protected static RuleConditionMatcher matcherFromJson(final JsonUtilityService.JSONObject jsonObject)
	throws UnsupportedConditionException {
		// A null or empty definition returns null, so fromJson reports an unsupported condition.
		if (jsonObject == null || jsonObject.length() == 0) {
			return null;
		}

		final com.adobe.marketing.mobile.Matcher matcher = com.adobe.marketing.mobile.Matcher.fromJsonObject(jsonObject);

		if (matcher == null) {
			throw new UnsupportedConditionException("Could not create instance of a matcher!");
		}

		return new RuleConditionMatcher(matcher);
	}

	RuleConditionMatcher(final com.adobe.marketing.mobile.Matcher matcher) {
		this.matcher = matcher;
	}

	@Override
	protected boolean evaluate(final RuleTokenParser ruleTokenParser, final Event event) {
		// A missing parser, event or matcher makes the condition false instead of throwing.
		if (ruleTokenParser == null || event == null || matcher == null) {
			return false;
		}

		// the key this matcher checks
		final String key = matcher.key;

		// get the value for that key from event data map
		final String value = ruleTokenParser.resolveValue(key, event);
		// Keys such as ~type or ~state.ext/path go through the parser's special handling; other
		// keys are looked up in the flattened event data.
		return matcher.matches(value);
	}

	@Override
	public String toString() {
		if (matcher == null) {
			return "";
		}

		return matcher.toString();
	}
}
