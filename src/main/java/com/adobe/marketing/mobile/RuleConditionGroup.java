/*
 * Builds an AND or OR group from a JSON definition: each entry of its conditions array is parsed
 * through RuleCondition.fromJson, which may recurse back here for nested groups, and the logic
 * string picks the subclass.
 */
package com.adobe.marketing.mobile;

import java.util.ArrayList;
import java.util.List;

abstract class RuleConditionGroup extends RuleCondition {

	/* package-private fields */
	List<RuleCondition> conditions;

	protected static RuleConditionGroup groupFromJson(JsonUtilityService.JSONObject jsonObject)
	throws JsonException, UnsupportedConditionException {
		if (jsonObject == null) {
			return null;
		}

		final String strLogic = jsonObject.getString("logic");

		// A missing logic or conditions array returns null, which fromJson turns into
		// UnsupportedConditionException.
		if (strLogic == null) {
			return null;
		}

		final List<RuleCondition> conditions = new ArrayList<RuleCondition>();
		final JsonUtilityService.JSONArray conditionsObject = jsonObject.getJSONArray("conditions");

		if (conditionsObject == null) {
			return null;
		}

		for (int i = 0; i < conditionsObject.length(); i++) {
			final JsonUtilityService.JSONObject conditionObject = conditionsObject.getJSONObject(i);

			// Null entries are skipped; a child that fails to parse throws and aborts the whole
			// group.
			if (conditionObject != null) {
				conditions.add(RuleCondition.fromJson(conditionObject));
			}
		}

		RuleConditionGroup group = null;

		if (strLogic.equals("and")) {
			group = new RuleConditionAndGroup(conditions);
		}
		else if (strLogic.equals("or")) {
			group = new RuleConditionOrGroup(conditions);
		}

		// Any logic value other than exactly and or or is rejected.
		if (group == null) {
			throw new UnsupportedConditionException("Could not create an instance of a condition group!");
		}

		return group;
	}
}
