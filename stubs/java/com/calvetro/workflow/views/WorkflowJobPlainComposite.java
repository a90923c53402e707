// Stand-in for the absent workflow framework of the workbench: the form of one job. Each visible
// input and option that no other job feeds gets a field; a change goes through the job
// (notifyVarValueChanging may replace the value, then notifyVarValueChanged), the job's rules run,
// and the job's observers are told with event 100 that the form's layout changed. The form shows
// the job's values again on that event, which WorkflowJob.setValue also sends.
package com.calvetro.workflow.views;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import com.calvetro.commons.model.DropManager;
import com.calvetro.workflow.WorkflowJob;
import com.calvetro.workflow.descriptors.SelectionListVariableDescriptor;
import com.calvetro.workflow.descriptors.VariableDescriptor.VariableRole;
import com.calvetro.workflow.descriptors.VariableDescriptor.VariableType;
import com.calvetro.workflow.manager.IWorkflowManager;
import com.calvetro.workflow.variables.Variable;

public class WorkflowJobPlainComposite extends Composite implements Observer {

	final WorkflowJob job;
	final Map<Variable, Control> fields = new LinkedHashMap<Variable, Control>();
	final Map<Variable, Label> warnings = new LinkedHashMap<Variable, Label>();
	boolean refreshing;

	public WorkflowJobPlainComposite(IWorkflowManager workflowManager, WorkflowJob job, Composite parent, int style) {
		super(parent, style);
		this.job = job;
		setLayout(new GridLayout(3, false));
		for (Variable var : job.getVariables())
			addField(var);
		refresh();
		job.addObserver(this);
		addDisposeListener(e -> job.deleteObserver(this));
	}

	private void addField(Variable var) {
		VariableRole role = var.getDescriptor().getRole();
		if ((role != VariableRole.Input && role != VariableRole.Option) || !var.getDescriptor().isGUIVisible() || var.hasMapping())
			return;
		Label label = new Label(this, SWT.NONE);
		label.setText(var.getDescriptor().getName() + (var.isRequired() ? " *" : ""));
		label.setToolTipText(var.getDescriptor().getHelpMsg());
		VariableType type = var.getDescriptor().getType();
		Control field;
		if (var.getDescriptor() instanceof SelectionListVariableDescriptor) {
			Combo combo = new Combo(this, SWT.READ_ONLY);
			List<String[]> options = ((SelectionListVariableDescriptor) var.getDescriptor()).getOptions();
			for (String[] option : options)
				combo.add(option[0]);
			combo.addListener(SWT.Selection, e -> changed(var, combo.getSelectionIndex() < 0 ? "" : options.get(combo.getSelectionIndex())[1]));
			field = combo;
		} else if (type == VariableType.Checked) {
			Button check = new Button(this, SWT.CHECK);
			check.addListener(SWT.Selection, e -> changed(var, Boolean.toString(check.getSelection())));
			field = check;
		} else {
			boolean multi = type == VariableType.Files || type == VariableType.FileList || type == VariableType.Strings;
			Text text = new Text(this, SWT.BORDER | (multi ? SWT.MULTI | SWT.V_SCROLL : SWT.SINGLE));
			text.setMessage(var.getDescriptor().getHelpMsg().length() < 60 ? var.getDescriptor().getHelpMsg() : "");
			text.addListener(SWT.Modify, e -> changed(var, text.getText()));
			if (type == VariableType.File || type == VariableType.Files || type == VariableType.FileList || type == VariableType.Folder)
				new DropManager(text, DND.DROP_COPY | DND.DROP_LINK, 0);
			field = text;
		}
		GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
		data.widthHint = 300;
		if (field instanceof Text && (field.getStyle() & SWT.MULTI) != 0)
			data.heightHint = 60;
		field.setLayoutData(data);
		field.setToolTipText(var.getDescriptor().getHelpMsg());
		fields.put(var, field);
		Label warning = new Label(this, SWT.WRAP);
		warning.setForeground(getDisplay().getSystemColor(SWT.COLOR_DARK_RED));
		GridData warningData = new GridData(SWT.FILL, SWT.CENTER, false, false);
		warningData.widthHint = 250;
		warning.setLayoutData(warningData);
		warnings.put(var, warning);
	}

	private void changed(Variable var, String value) {
		if (refreshing)
			return;
		// Values the job's rules set meanwhile are shown by the refresh below, not over the edited field.
		refreshing = true;
		String stored = job.notifyVarValueChanging(var.getId(), value);
		var.setValue(stored);
		job.notifyVarValueChanged(var.getId(), stored);
		refreshing = false;
		if (!stored.equals(value))
			refresh();
		job.relayout();
	}

	/** Shows each variable's value, state and warning. */
	void refresh() {
		refreshing = true;
		for (Map.Entry<Variable, Control> entry : fields.entrySet()) {
			Variable var = entry.getKey();
			Control field = entry.getValue();
			field.setEnabled(var.isEnabled() && !var.isReadOnly());
			if (field instanceof Text && !((Text) field).getText().equals(var.getValue()))
				((Text) field).setText(var.getValue());
			else if (field instanceof Button)
				((Button) field).setSelection(var.getValue().equals("true"));
			else if (field instanceof Combo) {
				Combo combo = (Combo) field;
				List<String[]> options = ((SelectionListVariableDescriptor) var.getDescriptor()).getOptions();
				// Several labels may share a value: the chosen one stays, else the first is shown.
				if (combo.getSelectionIndex() < 0 || !options.get(combo.getSelectionIndex())[1].equals(var.getValue()))
					for (int i = options.size() - 1; i >= 0; i--)
						if (options.get(i)[1].equals(var.getValue()))
							combo.select(i);
			}
			String msg = var.isEnabled() ? var.getErrMsg() : null;
			warnings.get(var).setText(!var.getWarning().isEmpty() ? var.getWarning() : msg == null ? "" : msg);
		}
		refreshing = false;
		layout(true, true);
	}

	@Override
	public void update(Observable o, Object arg) {
		if (Integer.valueOf(WorkflowJob.EVENT_RELAYOUT).equals(arg) && !isDisposed() && !refreshing)
			refresh();
	}
}
