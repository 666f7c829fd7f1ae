/*
 * Logical AND over a list of conditions, evaluated and rendered as text.
 */
package com.adobe.marketing.mobile;

import java.util.List;

class RuleConditionAndGroup extends RuleConditionGroup {

    RuleConditionAndGroup(final List<RuleCondition> conditions) {
		this.conditions = conditions;
	}

    @Override
	protected boolean evaluate(final RuleTokenParser ruleTokenParser, final Event event) {
		// A null or empty list counts as false, not as vacuously true.
		if (conditions == null || conditions.isEmpty()) {
			return false;
		}

		// Stops at the first false child, so later children are never evaluated.
		for (final RuleCondition condition : conditions) {
			if (!condition.evaluate(ruleTokenParser, event)) {
				return false;
			}
		}

		return true;
	}

	@Override
	public String toString() {
		if (conditions == null || conditions.isEmpty()) {
			return "";
		}

		final StringBuilder result = new StringBuilder();
		result.append("(");

		final StringBuilder joined = new StringBuilder();
		for (final RuleCondition condition : conditions) {
			// The separator goes before every child but the first; for children A and B the result
			// is (A AND B).
			if (joined.length() > 0) {
				joined.append(" AND ");
			}

			joined.append(condition.toString());
		}

		result.append(joined).append(")");
		return result.toString();
	}
}
