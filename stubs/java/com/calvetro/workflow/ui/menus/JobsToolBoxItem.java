// Stand-in for the absent workflow framework of the workbench: an entry of a Step by Step tool box.
package com.calvetro.workflow.ui.menus;

public abstract class JobsToolBoxItem {

	protected final String name;

	protected JobsToolBoxItem(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
