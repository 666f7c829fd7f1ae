/*
 * Root of the condition tree: fromJson reads an object's type and hands its definition to the
 * group or matcher builder, which may recurse for nested groups, while each subclass supplies
 * evaluate against an event through a RuleTokenParser and a toString rendering.
 */
package com.adobe.marketing.mobile;

abstract class RuleCondition {

	protected static RuleCondition fromJson(final JsonUtilityService.JSONObject jsonObject)
	throws JsonException, UnsupportedConditionException {
		if (jsonObject == null || jsonObject.length() == 0) {
			return null;
		}

		RuleCondition condition = null;

		if (jsonObject.getString("type").equals("group")) {
			condition = RuleConditionGroup.groupFromJson(jsonObject.getJSONObject("definition"));
		}
		else if (jsonObject.getString("type").equals("matcher")) {
			condition = RuleConditionMatcher.matcherFromJson(jsonObject.getJSONObject("definition"));
		}

		// Reached for any type besides group or matcher, or when a builder returns null.
		if (condition == null) {
			throw new UnsupportedConditionException("Could not create a condition instance!");
		}

		return condition;
	}

	@Override
	abstract public String toString();

	protected abstract boolean evaluate(final RuleTokenParser ruleTokenParser, final Event event);
};
