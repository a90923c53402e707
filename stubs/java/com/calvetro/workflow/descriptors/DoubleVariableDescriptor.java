// Stand-in for the absent workflow framework of the workbench: a decimal variable with an optional range.
package com.calvetro.workflow.descriptors;

public class DoubleVariableDescriptor extends VariableDescriptor {

	double minValue = -java.lang.Double.MAX_VALUE;
	double maxValue = java.lang.Double.MAX_VALUE;

	DoubleVariableDescriptor(String id, VariableRole role) {
		super(id, VariableType.Double, role);
	}

	public void setMaxValue(double maxValue) {
		this.maxValue = maxValue;
	}

	public void setMinValue(double minValue) {
		this.minValue = minValue;
	}

	public double getMinValue() {
		return minValue;
	}

	public double getMaxValue() {
		return maxValue;
	}
}
