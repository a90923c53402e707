// Stand-in for the absent workflow framework of the workbench: a named section of tools and
// sub-sections.
package com.calvetro.workflow.ui.menus;

import java.util.ArrayList;
import java.util.List;

public class JobsToolBoxItemList extends JobsToolBoxItem {

	final List<JobsToolBoxItem> items = new ArrayList<JobsToolBoxItem>();

	public JobsToolBoxItemList(String name) {
		super(name);
	}

	public void addItems(List<JobsToolBoxItem> items) {
		this.items.addAll(items);
	}

	public void addItem(JobsToolBoxItem item) {
		items.add(item);
	}

	public List<JobsToolBoxItem> getItems() {
		return items;
	}
}
