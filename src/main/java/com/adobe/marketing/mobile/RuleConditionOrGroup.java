/*
 * Logical OR over a list of conditions, evaluated and rendered as text.
 */
package com.adobe.marketing.mobile;

import java.util.List;

class RuleConditionOrGroup extends RuleConditionGroup {

    RuleConditionOrGroup(final List<RuleCondition> conditions) {
		this.conditions = conditions;
	}

    @Override
	protected boolean evaluate(final RuleTokenParser ruleTokenParser, final Event event) {
		// A null or empty list evaluates to false.
		if (conditions == null || conditions.isEmpty()) {
			return false;
		}

		// Returns on the first true child, skipping the rest.
		for (final RuleCondition condition : conditions) {
			if (condition.evaluate(ruleTokenParser, event)) {
				return true;
			}
		}

		// Reached only when every child was false.
		return false;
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
			// For children A, B and C this renders (A OR B OR C).
			if (joined.length() > 0) {
				joined.append(" OR ");
			}

			joined.append(condition.toString());
		}

		result.append(joined).append(")");
		return result.toString();
	}
}
