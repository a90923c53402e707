// Stand-in for the absent workflow framework of the workbench: a rule by which one variable's value
// enables, disables, relaxes or sets another.
package com.calvetro.workflow;

import com.calvetro.workflow.variables.Variable;

public class VariablesRule {

	public enum Condition {
		True, False, EqualTo
	}

	public enum Action {
		Enable, Disable, SetToNotRequired, SetValueTo
	}

	final Variable source;
	final Variable target;
	final Condition condition;
	final Action action;
	final String conditionValue;
	final String actionValue;
	final boolean revert;

	/** The action applies while the condition holds; with revert, it is undone otherwise. */
	public VariablesRule(Variable source, Variable target, Condition condition, Action action, boolean revert) {
		this(source, target, condition, action, null, null, revert);
	}

	public VariablesRule(Variable source, Variable target, Condition condition, Action action, String conditionValue, boolean revert) {
		this(source, target, condition, action, conditionValue, null, revert);
	}

	public VariablesRule(Variable source, Variable target, Condition condition, Action action, String conditionValue, String actionValue) {
		this(source, target, condition, action, conditionValue, actionValue, false);
	}

	private VariablesRule(Variable source, Variable target, Condition condition, Action action, String conditionValue,
			String actionValue, boolean revert) {
		this.source = source;
		this.target = target;
		this.condition = condition;
		this.action = action;
		this.conditionValue = conditionValue;
		this.actionValue = actionValue;
		this.revert = revert;
		source.addListener(this::apply);
		apply();
	}

	void apply() {
		String value = source.getValue().trim();
		boolean holds;
		switch (condition) {
		case True:
			holds = value.equals("true");
			break;
		case False:
			holds = !value.equals("true");
			break;
		default:
			holds = value.equals(conditionValue);
			break;
		}
		if (!holds && !revert)
			return;
		switch (action) {
		case Enable:
			target.setEnabled(holds);
			break;
		case Disable:
			target.setEnabled(!holds);
			break;
		case SetToNotRequired:
			target.setRequired(holds ? false : target.getDescriptor().isRequired);
			break;
		case SetValueTo:
			if (holds && !actionValue.equals(target.getValue()))
				target.setValue(actionValue);
			break;
		}
	}
}
