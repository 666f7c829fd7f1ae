package com.adobe.marketing.mobile;

import java.util.List;

class RuleConditionOrGroup extends RuleConditionGroup {

    RuleConditionOrGroup(final List<RuleCondition> conditions) {
		this.conditions = conditions;
	}

    /**
     * A null or empty list is false. Evaluation returns at the first true condition, so the
     * remaining ones are not evaluated.
     */
    @Override
	protected boolean evaluate(final RuleTokenParser ruleTokenParser, final Event event) {
		if (conditions == null || conditions.isEmpty()) {
			return false;
		}

		for (final RuleCondition condition : conditions) {
			if (condition.evaluate(ruleTokenParser, event)) {
				return true;
			}
		}

		return false;
	}

	@Override
	public String toString() {
		if (conditions == null || conditions.isEmpty()) {
			return "";
		}

		final StringBuilder stringBuilder1 = new StringBuilder();
		stringBuilder1.append("(");

		final StringBuilder stringBuilder2 = new StringBuilder();
		for (final RuleCondition condition : conditions) {
			// The separator goes only between items, so two children give "(A OR B)".
			if (stringBuilder2.length() > 0) {
				stringBuilder2.append(" OR ");
			}

			stringBuilder2.append(condition.toString());
		}

		stringBuilder1.append(stringBuilder2).append(")");
		return stringBuilder1.toString();
	}
}
