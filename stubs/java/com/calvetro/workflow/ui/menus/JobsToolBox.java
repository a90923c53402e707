// Stand-in for the absent workflow framework of the workbench: a Step by Step tool box (a protocol
// of tool sections).
package com.calvetro.workflow.ui.menus;

import java.util.ArrayList;
import java.util.List;

public class JobsToolBox {

	public List<JobsToolBoxItem> items = new ArrayList<JobsToolBoxItem>();
	String name = "";

	public JobsToolBox() {
	}

	public void setName(String name) {
		this.name = name;
	}

	public void addItem(JobsToolBoxItemList item) {
		items.add(item);
	}

	public String getName() {
		return name;
	}
}
