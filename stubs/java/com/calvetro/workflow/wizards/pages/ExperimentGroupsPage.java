// Stand-in for the absent workflow framework of the workbench: names the experiment groups and
// assigns each library to one of them.
package com.calvetro.workflow.wizards.pages;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.e4.core.di.annotations.Creatable;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import com.calvetro.shared.InputProcessingWorkflowConfiguration;
import com.calvetro.workflow.configuration.IConfigurationWithGroups;
import com.calvetro.workflow.groups.ExperimentGroup;

@Creatable
public class ExperimentGroupsPage extends WorkflowWizardPage {

	Text groupNames;
	Composite libraries;
	final Map<String, Combo> assignments = new LinkedHashMap<String, Combo>();

	public ExperimentGroupsPage() {
		super("Groups");
		setTitle("Experiment Groups");
		setDescription("Name the groups (conditions), one per line, and assign each library to one.");
	}

	@Override
	protected void onCreatePageControl(Composite container) {
		container.setLayout(new GridLayout(2, false));
		new Label(container, SWT.NONE).setText("Groups");
		groupNames = new Text(container, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL);
		GridData data = new GridData(SWT.FILL, SWT.TOP, true, false);
		data.heightHint = 60;
		groupNames.setLayoutData(data);
		groupNames.addListener(SWT.Modify, e -> {
			updateChoices();
			store();
		});
		libraries = new Composite(container, SWT.NONE);
		libraries.setLayout(new GridLayout(2, false));
		libraries.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
	}

	/** The libraries follow the input files chosen on an earlier page. */
	@Override
	public void onPageDisplay() {
		for (Control child : libraries.getChildren())
			child.dispose();
		assignments.clear();
		for (String library : ((InputProcessingWorkflowConfiguration) wfConfig).getLibrary()) {
			new Label(libraries, SWT.NONE).setText(library);
			Combo combo = new Combo(libraries, SWT.READ_ONLY);
			GridData data = new GridData();
			data.widthHint = 200;
			combo.setLayoutData(data);
			combo.addListener(SWT.Selection, e -> store());
			assignments.put(library, combo);
		}
		updateChoices();
		layoutPage();
	}

	private List<String> getGroupNames() {
		List<String> names = new ArrayList<String>();
		for (String name : groupNames.getText().split("\\R"))
			if (!name.trim().isEmpty() && !names.contains(name.trim()))
				names.add(name.trim());
		return names;
	}

	private void updateChoices() {
		List<String> names = getGroupNames();
		for (Combo combo : assignments.values()) {
			String chosen = combo.getText();
			combo.setItems(names.toArray(new String[0]));
			if (names.contains(chosen))
				combo.select(names.indexOf(chosen));
		}
	}

	private void store() {
		IConfigurationWithGroups config = (IConfigurationWithGroups) wfConfig;
		List<String> names = getGroupNames();
		List<ExperimentGroup> groups = new ArrayList<ExperimentGroup>();
		for (String name : names)
			groups.add(new ExperimentGroup(name));
		config.setGroups(groups.toArray(new ExperimentGroup[0]));
		for (String name : names) {
			List<String> members = new ArrayList<String>();
			for (Map.Entry<String, Combo> entry : assignments.entrySet())
				if (name.equals(entry.getValue().getText()))
					members.add(entry.getKey());
			config.setGroupAssignment(name, members.toArray(new String[0]));
		}
		validate();
	}

	@Override
	protected void validate() {
		boolean complete = groupNames != null && !getGroupNames().isEmpty();
		for (Combo combo : assignments.values())
			complete &= !combo.getText().isEmpty();
		setPageComplete(complete);
	}
}
