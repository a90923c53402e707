/*
 * Builds the SWT form where an RNA-seq experiment is set up and submitted: project name, protocol,
 * pipeline template, configuration file, input files and reference index all feed one
 * ExperimentConfiguration. Widgets push their values into that configuration as the user edits.
 * Cross-field changes are broadcast as SWT.Modify events on the form composite, with a detail code
 * that tells a protocol change from a configuration-file load. Validation fires SWT.Verify on the
 * same composite; each check does nothing once the shared isValid flag is false, so the first
 * failing check in registration order supplies validMsg. The configuration's own validate runs
 * after that. Opening the Configure Pipeline tab or pressing Run requires that pass; the pipeline
 * tab is built once per selected pipeline, and Run hands the configuration to the workflow
 * manager.
 */
package com.calvetro.rnapipelines.views;

import com.calvetro.commons.SharedImages;
import com.calvetro.commons.model.DropManager;
import com.calvetro.rnapipelines.configuration.ConfigurationFileViewDialog;
import com.calvetro.rnapipelines.configuration.ExperimentConfiguration;
import com.calvetro.utils.Constants;
import com.calvetro.utils.FilenameUtils;
import com.calvetro.utils.PreferenceManager;
import com.calvetro.utils.WorkspaceUtils;
import com.calvetro.workflow.ValidationResult;
import com.calvetro.workflow.VariablesRule;
import com.calvetro.workflow.Workflow;
import com.calvetro.workflow.WorkflowJob;
import com.calvetro.workflow.descriptors.JobDescriptor;
import com.calvetro.workflow.descriptors.VariableDescriptor;
import com.calvetro.workflow.manager.IWorkflowManager;
import com.calvetro.workflow.views.PipelineSelectorDialog;
import com.calvetro.workflow.views.WorkflowJobPlainComposite;
import com.calvetro.workflow.views.WorkflowTabsComposite;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Logger;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;

/**
 * Every other method assumes createPartControl has already run, because that call sets parent and
 * creates expConfigCompo, the composite all listeners hang on.
 */
public class ExperimentConfigurationView
{

	public static final String TITLE = "Experiment Configuration";
	public static final String ID = "com.calvetro.rnaseq.views.ExperimentConfigurationView";

	/**
	 * Injected before createPartControl runs. Used to submit the pipeline, to list pipelines in
	 * the selector dialog, and by the reference-job and workflow-tab composites.
	 */
	@Inject
	IWorkflowManager workflowManager;

	Composite parent;
	ScrolledComposite scrolledComposite;
	Composite expConfigCompo;
	Composite optionalCufflinksParam;
	/**
	 * Control of the Data Submission tab and parent of scrolledComposite; init rebuilds its
	 * scrolling content inside it.
	 */
	Group upperPart;
	TabFolder tabFolder;
	TabItem dataSubmissionTabHolder, pipelineTabHolder;
	/**
	 * Null means the Configure Pipeline tab has no content for the current pipeline yet. Choosing
	 * a new pipeline disposes it and resets it to null, so switchViewPipeline builds it again.
	 */
	Composite tabWorkflowBody = null;
	/**
	 * Created once in setUpColorsAndFonts and disposed with parent; every bold label and group
	 * title shares these two instances.
	 */
	Font boldFont11 = null, boldFont12 = null;
	/**
	 * Alternating row backgrounds handed out by autoSetColor, derived from the system widget
	 * background.
	 */
	Color colorlight, colorDark;

	/**
	 * Shared scratch state for one validation pass. validate resets both, the Verify listeners
	 * write the first failure here, and dialogs show validMsg afterwards.
	 */
	boolean isValid = true;
	String validMsg = "";

	/**
	 * The one model the whole view edits. bindExpConfig is handed this same object, so inside it
	 * expConfig and experimentConfiguration name the same instance.
	 */
	ExperimentConfiguration experimentConfiguration = new ExperimentConfiguration();

	/**
	 * Keys of the variables in the reference job built by buildRefJobSelector; its hooks and the
	 * Verify check switch on these strings.
	 */
	public static final String INPUT_INDEX_CHOICE = "INPUT_INDEX_CHOICE";
	public static final String INPUT_INDEX_FILE = "INPUT_INDEX_FILE";
	public static final String INPUT_INDEX_FASTA_FILE = "INDEX_FASTA_FILE";
	public static final String INPUT_INDEX_PREFIX = "INPUT_INDEX_PREFIX";
	public static final String INPUT_GTF_FILE = "INPUT_GTF_FILE";
	public static final String INPUT_INDEX_MAPPER = "INPUT_INDEX_MAPPER";

	/**
	 * The two protocols offered in the protocol combo, in combo order: TC is item 0 and BED item
	 * 1, which the initial combo selection relies on.
	 */
	public enum ProtocolType
	{
		TC(0, "TopHat & Cufflinks"), //
		BED(1, "Mapping & Counting");

		private int id;
		private String name;

		/**
		 * id is stored but never read here; only name is exposed, through toString.
		 */
		private ProtocolType(int id, String name)
		{
			this.id = id;
			this.name = name;
		}

		/**
		 * The returned name is also the combo item text, and the selection listener matches on it,
		 * so changing a name changes both the label and the match.
		 */
		@Override
		public String toString()
		{
			return name;
		}

	}

	/**
	 * Disposes any previous scrolled area and creates a fresh one with an empty single-column
	 * content composite. upperPart must already exist. The new content composite carries none of
	 * the earlier Verify or Modify listeners, so bindExpConfig has to run again after each call.
	 */
	void init()
	{

		if (scrolledComposite != null)
		{
			scrolledComposite.dispose();
			scrolledComposite = null;
		}
		scrolledComposite = new ScrolledComposite(upperPart, SWT.V_SCROLL | SWT.H_SCROLL);
		scrolledComposite.setExpandHorizontal(true);
		scrolledComposite.setExpandVertical(true);
		expConfigCompo = new Composite(scrolledComposite, SWT.NONE);
		expConfigCompo.setLayout(new GridLayout(1, false));

	}

	/**
	 * Create contents of the view part.
	 */
	@PostConstruct
	public void createPartControl(Composite parent)
	{
		// Order matters here: fonts and colours are needed by the rows bindExpConfig builds, init
		// must create expConfigCompo before binding, and setContent and refreshLayout only make
		// sense once the rows exist.
		this.parent = parent;
		parent.setLayout(new GridLayout(1, false));
		setUpColorsAndFonts();

		// Two tabs: the data submission form, and the pipeline tab, which starts without a control
		// and is filled lazily by switchViewPipeline.
		tabFolder = new TabFolder(parent, SWT.NONE);
		tabFolder.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));

		dataSubmissionTabHolder = new TabItem(tabFolder, SWT.NONE);
		upperPart = new Group(tabFolder, SWT.NONE);
		upperPart.setLayout(new FillLayout());

		dataSubmissionTabHolder.setText("Data Submission");
		dataSubmissionTabHolder.setControl(upperPart);

		pipelineTabHolder = new TabItem(tabFolder, SWT.NONE);
		pipelineTabHolder.setText("Configure Pipeline");

		// Selecting the pipeline tab triggers validation and the lazy build. If validation fails,
		// a warning is shown and the tab stays empty.
		tabFolder.addSelectionListener(new SelectionListener()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				System.out.println("tabFolder.addSelectionListener" + e);
				System.out.println(e.text);
				if (e.item == pipelineTabHolder)
				{
					switchViewPipeline();
				}

			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e)
			{
			}
		});

		// Creates the scrolled area, fills it with the form bound to the view's configuration, and
		// then sizes the scrolling to that content.
		init();
		bindExpConfig(experimentConfiguration, true);
		scrolledComposite.setContent(expConfigCompo);

		refreshLayout();

		// Add the controls to run this job.
		Composite controlsComposite = new Composite(parent, SWT.NONE);

		// Button bar below the tab folder. It takes no extra vertical space (grabExcessVertical is
		// false), so the tabs keep the remaining height.
		controlsComposite.setLayout(new GridLayout(3, false));
		controlsComposite.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false));

		Button submitJob = new Button(controlsComposite, SWT.NONE);
		submitJob.setText("Run");
		GridData layoutData = new GridData(GridData.CENTER, GridData.CENTER, true, false);
		layoutData.minimumWidth = 100;
		submitJob.setLayoutData(layoutData);
		submitJob.addSelectionListener(new SelectionListener()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				run();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e)
			{
			}
		});

	}

	/**
	 * Validates, optionally shows the configuration for review, and submits. The outcome is
	 * reported in one of three dialogs depending on the ValidationResult returned by the workflow
	 * manager.
	 */
	protected void run()
	{
		if (!validate())
		{
			MessageDialog.openWarning(parent.getShell(), "Invalid Configuration", validMsg);
		}
		else
		{

			boolean cancelSubmission = false;
			// Submission is cancelled only when the user asks to review and then closes the review
			// dialog with anything other than OK. Declining the review submits straight away.
			if (MessageDialog.openQuestion(parent.getShell(), "Review Configuration", "Would you like to review configuration before continue ?"))
			{
				ConfigurationFileViewDialog dil = new ConfigurationFileViewDialog(WorkspaceUtils.getShell(), true);
				dil.setExperimentConfiguration(experimentConfiguration);

				int returnCode = dil.open();
				if (returnCode != Window.OK)
				{
					cancelSubmission = true;
				}

			}

			if (!cancelSubmission)
			{

				// Submission goes through the injected manager with the whole configuration. The
				// result's isValid, returnCode and errMsg choose the dialog below.
				ValidationResult result = workflowManager.submitPipeline(experimentConfiguration);
				if (result.isValid)
				{
					MessageDialog.openInformation(parent.getShell(), "Submission Successful.", "Project has been submitted to the server. You Can track it's progress from the Sumbission History.");
				}
				else if (result.returnCode == -200)
				{
					// A return code of -200 is the only failure that offers to jump to the
					// pipeline parameters; answering yes runs switchViewPipeline, which validates
					// again before building the tab.
					if (MessageDialog.openQuestion(parent.getShell(), "Submission Error", result.errMsg + "\n" + "Would you like to edit Pipeline paramaters ?"))
					{
						switchViewPipeline();
					}
				}
				else
				{
					// Any other failure only warns with the manager's error message appended.
					MessageDialog.openWarning(parent.getShell(), "Configuration  Error.", "Please revise your configuration. " + result.errMsg);
				}
			}
		}
	}

	protected boolean validate()
	{
		// Resetting first is required, because each Verify listener checks isValid before doing
		// anything; a stale false would skip every check and keep an old message.
		isValid = true;
		validMsg = "";

		// Runs every Verify listener registered on the form in registration order: project name,
		// pipeline chosen, configuration file, then reference. The first to fail sets validMsg,
		// and the rest see isValid false and return.
		expConfigCompo.notifyListeners(SWT.Verify, new Event());
		if (isValid)
		{
			// The configuration's own validation runs only when all form checks passed, so a
			// form-level message always wins over a model-level one.
			ValidationResult validationResult = experimentConfiguration.validate();
			if (!validationResult.isValid)
			{
				isValid = false;
				validMsg = validationResult.errMsg;
			}
		}

		return isValid;
	}

	/**
	 * Builds the Configure Pipeline tab for the selected pipeline after validation and
	 * feedWorkflow succeed. Each failure warns and returns, leaving the tab as it was.
	 */
	protected void switchViewPipeline()
	{
		//before refiling we need at least to validate configiatration

		if (!validate())
		{
			MessageDialog.openWarning(parent.getShell(), "Invalid Configuration", "Before Configuring the selected Pipeline. You need to set a valid configuration first.\n" + validMsg);
			return;

		}

		// feedWorkflow runs on every switch, even when the tab is already built, so the pipeline
		// is refreshed from the current configuration before the early return below.
		boolean valid = experimentConfiguration.feedWorkflow();

		if (!valid)
		{
			MessageDialog.openWarning(parent.getShell(), "Invalid Configuration", "Can not assign pipeline options, Please revise the configuratin");
			return;
		}

		Workflow pipeline = experimentConfiguration.getPipeline();
		// No pipeline means nothing to show; this returns quietly, with no dialog.
		if (pipeline == null) return;

		// The pipeline tab is already built
		if (tabWorkflowBody != null)
		{
			return;
		}

		// FillLayout lets the workflow tabs composite fill the whole tab.
		tabWorkflowBody = new Composite(tabFolder, SWT.NONE);
		tabWorkflowBody.setLayout(new FillLayout());

		// The composite attaches itself to tabWorkflowBody and needs no reference kept here;
		// disposing tabWorkflowBody takes it with it.
		new WorkflowTabsComposite(workflowManager, experimentConfiguration, tabWorkflowBody, SWT.BORDER);

		pipelineTabHolder.setControl(tabWorkflowBody);
		pipeline.isValid();
	}

	/**
	 * Variant that puts the workflow editor in place of the Data Submission tab's control, with a
	 * Return button that disposes it and restores the saved form control.
	 */
	@SuppressWarnings("unused")
	protected void viewPipeline_old()
	{
		//before refiling we need at least to validate configiatration
		isValid = true;
		validMsg = "";

		expConfigCompo.notifyListeners(SWT.Verify, new Event());
		if (!isValid)
		{
			MessageDialog.openWarning(parent.getShell(), "Missing Input", "You need to set the configuration first.\n" + validMsg);
			return;
		}

		boolean valid = experimentConfiguration.feedWorkflow();

		if (!valid)
		{
			MessageDialog.openWarning(parent.getShell(), "Missing Input", "Can not assign pipeline options, Please revise the configuratin");
			return;
		}

		Cursor busyCursor = new Cursor(Display.getCurrent(), SWT.CURSOR_WAIT);
		expConfigCompo.setCursor(busyCursor);
		Workflow pipeline = experimentConfiguration.getPipeline();
		if (pipeline == null) return;

		// The current form control is kept so the Return button can put it back.
		final Control temp = dataSubmissionTabHolder.getControl();
		tabWorkflowBody = new Composite(tabFolder, SWT.NONE);
		tabWorkflowBody.setLayout(new GridLayout(1, false));

		WorkflowTabsComposite flowComposite = new WorkflowTabsComposite(workflowManager, experimentConfiguration, tabWorkflowBody, SWT.BORDER);
		flowComposite.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));

		Button close = new Button(tabWorkflowBody, SWT.BORDER);
		close.setText("Return");
		close.setLayoutData(new GridData(GridData.CENTER, GridData.CENTER, false, false));
		dataSubmissionTabHolder.setControl(tabWorkflowBody);
		pipeline.isValid();

		close.addSelectionListener(new SelectionListener()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{

				// Disposing the body and resetting the field lets a later call build a fresh
				// editor.
				tabWorkflowBody.dispose();
				tabWorkflowBody = null;
				dataSubmissionTabHolder.setControl(temp);
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e)
			{
			}
		});

		expConfigCompo.setCursor(null);
	}

	/**
	 * Derives bold 11pt and 12pt fonts from the parent's first font entry and two shades of the
	 * system widget background. A dispose listener on parent frees all four resources.
	 */
	private void setUpColorsAndFonts()
	{

		// The same FontData is reused for both fonts; only the height changes between the two Font
		// constructions.
		FontData fontdata = parent.getFont().getFontData()[0];
		fontdata.setStyle(SWT.BOLD);
		fontdata.setHeight(11);
		boldFont11 = new Font(parent.getDisplay(), fontdata);
		fontdata.setHeight(12);
		boldFont12 = new Font(parent.getDisplay(), fontdata);

		Color c = parent.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);
		// Dark shade is 10 below the background on each channel, floored at 0; for example,
		// background 240,240,240 gives 230,230,230, and a channel of 5 becomes 0.
		int r = c.getRed() - 10;
		int g = c.getGreen() - 10;
		int b = c.getBlue() - 10;
		if (r < 0) r = 0;
		if (g < 0) g = 0;
		if (b < 0) b = 0;
		colorDark = new Color(c.getDevice(), r, g, b);

		// Light shade is 10 above on each channel, capped at 255; 240 gives 250, and 250 gives 255
		// rather than 260.
		r = c.getRed() + 10;
		g = c.getGreen() + 10;
		b = c.getBlue() + 10;
		if (r > 255) r = 255;
		if (g > 255) g = 255;
		if (b > 255) b = 255;
		colorlight = new Color(c.getDevice(), r, g, b);
		// Released with the part's composite.
		parent.addDisposeListener(e -> { boldFont11.dispose(); boldFont12.dispose(); colorDark.dispose(); colorlight.dispose(); });

	}

	/**
	 * Builds the experiment form inside expConfigCompo: the settings group (name, protocol,
	 * pipeline, configuration file), the input-files group and the reference group. Each field
	 * registers its own Verify check. Controls are created in display order, so the order of the
	 * Verify registrations here is also the order of validation messages.
	 */
	private void bindExpConfig(final ExperimentConfiguration expConfig, boolean isNewCreated)
	{

		// The configuration needs the manager before any load or pipeline lookup it performs
		// later.
		experimentConfiguration.setWorkflowManager(workflowManager);

		// Deferring layout while dozens of widgets are added avoids a relayout per widget; it is
		// switched back on at the end of this method.
		expConfigCompo.setLayoutDeferred(true);

		Group grpExpConf = new Group(expConfigCompo, SWT.BORDER | SWT.SHADOW_ETCHED_IN);
		GridData groupGridData = new GridData(GridData.BEGINNING, GridData.BEGINNING, true, false, 1, 1);
		groupGridData.widthHint = MAX_WIDTH;
		groupGridData.horizontalIndent = 10;
		grpExpConf.setLayoutData(groupGridData);
		grpExpConf.setText("Experiment Configuration : ");
		grpExpConf.setFont(boldFont12);
		grpExpConf.setLayout(new GridLayout(1, false));
		// Each row takes the next index, so rows alternate dark, light, dark, light.
		int rowCount = 0;
		//------------------------- Project Name
		Composite row = new Composite(grpExpConf, SWT.BORDER);
		row.setLayout(new GridLayout(3, false));
		row.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		autoSetColor(row, rowCount++);

		Label inputFieldLabel = new Label(row, SWT.NONE);
		GridData layoutData = new GridData(GridData.FILL, GridData.BEGINNING, false, false, 2, 1);
		layoutData.widthHint = INPUT_FIELD_LABEL_WIDTH;
		inputFieldLabel.setLayoutData(layoutData);
		inputFieldLabel.setText("Project name : ");
		inputFieldLabel.setFont(boldFont11);
		Label descLabel = new Label(row, SWT.NONE);
		descLabel.setText("Give your project a name.");
		descLabel.setLayoutData(new GridData(GridData.BEGINNING, GridData.BEGINNING, true, false, 1, 2));
		final Text inputField = new Text(row, SWT.SINGLE | SWT.BORDER);
		layoutData = new GridData(GridData.FILL, GridData.BEGINNING, false, false, 2, 1);
		layoutData.minimumWidth = TEXT_MIN_WIDTH;
		layoutData.horizontalIndent = HORIZONTAL_INDENT;
		inputField.setLayoutData(layoutData);
		inputField.setText(expConfig.getPojectName());
		// The project name reaches the configuration only when the field loses focus, not on every
		// keystroke.
		inputField.addListener(SWT.FocusOut, new Listener()
		{
			@Override
			public void handleEvent(Event event)
			{
				expConfig.setProjectName(inputField.getText());
			}
		});

		// Fails validation when the stored project name is null or empty. It reads the
		// configuration, not the text field, so text not yet committed by focus loss is not seen.
		expConfigCompo.addListener(SWT.Verify, new Listener()
		{
			@Override
			public void handleEvent(Event event)
			{
				if (ExperimentConfigurationView.this.isValid)
				{
					String pName = expConfig.getPojectName();
					if (pName == null || pName.isEmpty())
					{
						ExperimentConfigurationView.this.isValid = false;
						ExperimentConfigurationView.this.validMsg = "Set Project Name";
					}
				}
			}
		});

		//-----------------------------Protocol type
		Composite row1 = new Composite(grpExpConf, SWT.BORDER);
		row1.setLayout(new GridLayout(3, false));
		row1.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		autoSetColor(row1, rowCount++);

		Label inputFieldLabel1 = new Label(row1, SWT.NONE);
		layoutData = new GridData(GridData.FILL, GridData.BEGINNING, false, false, 2, 1);
		layoutData.widthHint = INPUT_FIELD_LABEL_WIDTH;
		inputFieldLabel1.setLayoutData(layoutData);
		inputFieldLabel1.setFont(boldFont11);
		inputFieldLabel1.setText("RNAseq Protocol : ");

		Label descLabel1 = new Label(row1, SWT.BORDER);
		descLabel1.setText("Select one of the available protocols.");
		descLabel1.setLayoutData(new GridData(GridData.BEGINNING, GridData.BEGINNING, true, false, 1, 2));
		// Read-only, so the only values are the two protocol names added below.
		final Combo comboVar = new Combo(row1, SWT.DROP_DOWN | SWT.BORDER | SWT.READ_ONLY | SWT.FLAT);
		layoutData = new GridData(GridData.FILL, GridData.BEGINNING, false, false, 2, 1);
		layoutData.minimumWidth = TEXT_MIN_WIDTH;
		layoutData.horizontalIndent = HORIZONTAL_INDENT;
		comboVar.setLayoutData(layoutData);

		Collection<String> protocols = new ArrayList<String>();
		protocols.add(ProtocolType.TC.toString());
		protocols.add(ProtocolType.BED.toString());
		comboVar.setItems(protocols.toArray(new String[protocols.size()]));

		comboVar.addSelectionListener(new SelectionListener()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				// Reselecting the current protocol does nothing, so the Cufflinks group is not
				// rebuilt and no change event fires.
				if (comboVar.getText().equals(expConfig.getProtocol().toString()))
				{
					return;
				}
				// TC adds the Cufflinks options group and BED removes it, before the protocol is
				// stored.
				if (comboVar.getText().equals(ProtocolType.TC.toString()))
				{
					showCuffLinksOptions(true);
					expConfig.setProtocol(ProtocolType.TC);
				}
				else
				{
					showCuffLinksOptions(false);
					expConfig.setProtocol(ProtocolType.BED);
				}
				// Broadcasts the change with the protocol detail code, so the Modify listener
				// below can clear a pipeline that no longer fits.
				Event event = new Event();
				event.detail = EVENT_PROTCOL_CAHNGE;
				expConfigCompo.notifyListeners(SWT.Modify, event);
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e)
			{
			}
		});

		// Programmatic select does not raise SWT selection events, so the Cufflinks group for a TC
		// start is added separately at the end of this method.
		if (expConfig.getProtocol() == ProtocolType.TC)
		{
			comboVar.select(0);
		}
		else
		{
			comboVar.select(1);
		}

		// --------------- Workflow ----------//

		Composite row2 = new Composite(grpExpConf, SWT.BORDER);
		row2.setLayout(new GridLayout(3, false));
		row2.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		autoSetColor(row2, rowCount++);

		Label inputFieldLabel2 = new Label(row2, SWT.NONE);
		layoutData = new GridData(GridData.FILL, GridData.BEGINNING, false, false, 2, 1);
		layoutData.widthHint = INPUT_FIELD_LABEL_WIDTH;
		inputFieldLabel2.setLayoutData(layoutData);
		inputFieldLabel2.setFont(boldFont11);
		inputFieldLabel2.setText("Pipeline/workflow: Select a predesigned/custom pipeline.");

		Button selectPipeline = new Button(row2, SWT.NONE);
		selectPipeline.setText("Browse/Select Pipelines");
		selectPipeline.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, true, false));
		final Text selectedPipelineInfo = new Text(row2, SWT.BORDER | SWT.READ_ONLY);
		layoutData = new GridData(GridData.FILL, GridData.BEGINNING, false, false, 3, 1);
		layoutData.horizontalIndent = 100;
		layoutData.widthHint = INPUT_FIELD_LABEL_WIDTH;
		selectedPipelineInfo.setLayoutData(layoutData);
		// The info text starts from the configuration's stored description; later it is rewritten
		// from the chosen workflow's metadata.
		if (!expConfig.getWorkflowDesc().isEmpty())
		{
			selectedPipelineInfo.setText("Selected Pipeline : " + expConfig.getWorkflowDesc());
		}
		else
		{
			selectedPipelineInfo.setText("Selected Pipeline : None Selected.");
		}

		selectPipeline.addSelectionListener(new SelectionListener()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				PipelineSelectorDialog selectionDialog = new PipelineSelectorDialog(WorkspaceUtils.getShell(), workflowManager);
				// TC lists only the Cufflinks pipelines. BED passes the extra flag, which leaves
				// them out, and the Modify listener below rejects them under BED. The paired
				// setting then picks the PE or SE filter.
				if (expConfig.getProtocol() == ProtocolType.TC)
				{
					selectionDialog.setFilter("Cufflinks");
				}
				else
				{
					selectionDialog.setFilter("Cufflinks", true);
				}

				if (expConfig.getIsPaired())
				{
					selectionDialog.setFilterPE();
				}
				else
				{
					selectionDialog.setFilterSE();
				}

				int retCode = selectionDialog.open();

				// Cancelling the dialog changes nothing. OK always stores the dialog's result,
				// even null, as the new template.
				if (retCode == Window.OK)
				{
					Workflow selectedWf = selectionDialog.getSelectedWorkflow();
					if (selectedWf == null)
					{
						selectedPipelineInfo.setText("Selected Pipeline : None Selected.");
					}
					else
					{
						// Clears the red colour left by an earlier "reselect" warning.
						selectedPipelineInfo.setForeground(null);
						selectedPipelineInfo.setText("Selected Pipeline : " + selectedWf.getMetadata().getName() + " - " + selectedWf.getMetadata().getDesc());
					}
					expConfig.setTemplateWorkflow(selectedWf);
					// The built pipeline tab belongs to the previous pipeline, so it is thrown
					// away; the next visit to the tab rebuilds it for the new one.
					if (tabWorkflowBody != null)
					{
						tabWorkflowBody.dispose();
						tabWorkflowBody = null;
					}
				}

			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e)
			{
			}
		});

		// Reacts to the change events raised by the protocol combo and by configuration-file
		// loads, using event.detail to tell them apart.
		expConfigCompo.addListener(SWT.Modify, new Listener()
		{
			@Override
			public void handleEvent(Event event)
			{
				// Any change event also resets the text when no pipeline is stored, whatever its
				// detail.
				if (expConfig.getTemplateWorkflow() == null)
				{
					selectedPipelineInfo.setText("Selected Pipeline : None Selected.");
				}
				// A protocol change invalidates a selected pipeline whose "Cufflinks" tag disagrees
				// with it: TC needs the tag and BED must not have it. Such a pipeline is cleared
				// and the user is asked to reselect.
				if (event.detail == EVENT_PROTCOL_CAHNGE && expConfig.getTemplateWorkflow() != null && ((expConfig.getProtocol() == ProtocolType.TC && !expConfig.getTemplateWorkflow().getMetadata().hasTag("Cufflinks")) || (expConfig
						.getProtocol() == ProtocolType.BED && expConfig.getTemplateWorkflow().getMetadata().hasTag("Cufflinks"))))
				{
					expConfig.setTemplateWorkflow((String) null);
					selectedPipelineInfo.setForeground(parent.getDisplay().getSystemColor(SWT.COLOR_RED));
					selectedPipelineInfo.setText("Selected Pipeline : None Selected. Please Reselect a matching pipeline");
				}
				// After a configuration file loads, the paired-end setting may have changed. A
				// pipeline whose "pairend" tag no longer matches isPaired is cleared.
				if (event.detail == EVENT_CONFIGURATION_CAHNGE && expConfig.getTemplateWorkflow() != null)
				{
					System.out.println(" has pair " + expConfig.getTemplateWorkflow().getMetadata().hasTag("pairend"));

					// Clears the pipeline when its "pairend" tag and isPaired differ in either
					// direction: a tagged pipeline with single-end data, or an untagged one with
					// paired data.
					if (!(expConfig.getTemplateWorkflow().getMetadata().hasTag("pairend") == expConfig.getIsPaired()))
					{
						expConfig.setTemplateWorkflow((String) null);
						selectedPipelineInfo.setForeground(parent.getDisplay().getSystemColor(SWT.COLOR_RED));
						selectedPipelineInfo.setText("Selected Pipeline : None Selected. Please Reselect a matching pipeline");
					}
				}
			}

		});

		// Second check in order: validation fails when no template pipeline is stored.
		expConfigCompo.addListener(SWT.Verify, new Listener()
		{
			@Override
			public void handleEvent(Event event)
			{
				if (ExperimentConfigurationView.this.isValid)
				{
					Workflow pipeline = expConfig.getTemplateWorkflow();
					if (pipeline == null)
					{
						ExperimentConfigurationView.this.isValid = false;
						ExperimentConfigurationView.this.validMsg = "No Pipeline is selected.";
					}
				}
			}
		});

		// -------------------------- Configuration File
		Composite row3 = new Composite(grpExpConf, SWT.BORDER);
		// Four columns, because this row holds the label, the description, the path field, reload
		// and review buttons, and the template link.
		row3.setLayout(new GridLayout(4, false));
		row3.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		autoSetColor(row3, rowCount++);

		Label inputFieldLabel3 = new Label(row3, SWT.NONE);
		layoutData = new GridData(GridData.FILL, GridData.BEGINNING, false, false, 2, 1);
		layoutData.widthHint = INPUT_FIELD_LABEL_WIDTH;
		inputFieldLabel3.setLayoutData(layoutData);
		inputFieldLabel3.setText("Configuration File : ");
		inputFieldLabel3.setFont(boldFont11);

		final Label descLabel2 = new Label(row3, SWT.WRAP);
		String descLabelText = "Drag here a Configuration File from your local PC.";
		descLabel2.setText(descLabelText);
		descLabel2.setLayoutData(new GridData(GridData.FILL, GridData.BEGINNING, true, false, 2, 1));

		// Read-only, so typing cannot change it; the modify listener below reacts to whatever path
		// is placed in it.
		final Text inputField1 = new Text(row3, SWT.BORDER | SWT.READ_ONLY | SWT.SINGLE);
		layoutData = new GridData(GridData.FILL, GridData.BEGINNING, false, false, 2, 1);
		layoutData.minimumWidth = TEXT_MIN_WIDTH;
		layoutData.horizontalIndent = HORIZONTAL_INDENT;
		inputField1.setLayoutData(layoutData);
		inputField1.setText("");
		new DropManager(inputField1, 1, 3);

		inputField1.addModifyListener(new ModifyListener()
		{
			// Remembers the last handled path, so a modify event carrying the same text does not
			// reload the file.
			private String preText = "";

			@Override
			public void modifyText(ModifyEvent e)
			{
				String configurationFile = inputField1.getText();
				if (preText.equals(configurationFile))
				{
					return;
				}
				preText = configurationFile;

				// An emptied field only shows a red prompt. Nothing is loaded and the
				// configuration keeps what it had.
				if (configurationFile.isEmpty())
				{
					descLabel2.setForeground(parent.getDisplay().getSystemColor(SWT.COLOR_RED));
					descLabel2.setText("No Configuration File has been selected yet. Drag a file from Directory Browser.");
				}
				else
				{
					// Loading goes into the view's configuration. On failure its error text
					// replaces the description in red.
					ValidationResult res = experimentConfiguration.loadConfigurationFromFile(configurationFile);
					if (!res.isValid)
					{
						descLabel2.setForeground(parent.getDisplay().getSystemColor(SWT.COLOR_RED));
						descLabel2.setText(res.errMsg);
					}
					else
					{ // Reset/Recheck the pipeline and number of samples.
						descLabel2.setForeground(null);
						descLabel2.setText("Drag here a Configuration File from your local PC.");
						// A successful load broadcasts the configuration-change code, which lets
						// the Modify listener drop a pipeline whose paired-end tag no longer
						// matches.
						notifyChange(EVENT_CONFIGURATION_CAHNGE);
					}
				}
				// Runs on every handled change, because the description label may have wrapped to
				// a different height.
				refreshLayout();

			}
		});

		Button btnRelodFile = new Button(row3, SWT.NONE);
		btnRelodFile.setToolTipText("Reload Configuration File");
		layoutData = new GridData(GridData.BEGINNING, GridData.BEGINNING, false, false, 1, 1);
		btnRelodFile.setLayoutData(layoutData);
		btnRelodFile.setImage(SharedImages.REFRESH);
		btnRelodFile.addSelectionListener(new SelectionListener()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				// Same load as the modify listener, but without the last-path comparison, so the
				// same file can be read again after it was edited on disk. Success shows a blue
				// confirmation.
				String configurationFile = inputField1.getText();
				if (configurationFile.isEmpty())
				{
					descLabel2.setForeground(parent.getDisplay().getSystemColor(SWT.COLOR_RED));
					descLabel2.setText("No Configuration File has been selected yet. Drag a file from Directory Browser.");
				}
				else
				{
					ValidationResult res = experimentConfiguration.loadConfigurationFromFile(configurationFile);
					if (!res.isValid)
					{
						descLabel2.setForeground(parent.getDisplay().getSystemColor(SWT.COLOR_RED));
						descLabel2.setText(res.errMsg);
					}
					else
					{
						descLabel2.setForeground(parent.getDisplay().getSystemColor(SWT.COLOR_BLUE));
						descLabel2.setText("Configuration File has been loaded");
						notifyChange(EVENT_CONFIGURATION_CAHNGE);
					}
				}
				refreshLayout();

			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e)
			{
			}
		});

		final Button btnCheckFile = new Button(row3, SWT.NONE);
		btnCheckFile.setText("Review Configuration");
		layoutData = new GridData(GridData.BEGINNING, GridData.BEGINNING, false, false, 1, 1);
		layoutData.minimumWidth = TEXT_MIN_WIDTH;
		layoutData.horizontalIndent = HORIZONTAL_INDENT;
		btnCheckFile.setLayoutData(layoutData);
		btnCheckFile.addSelectionListener(new SelectionListener()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				// The check result is not used here; the configuration is rechecked before the
				// review dialog reads it.
				expConfig.checkConfig();
				ConfigurationFileViewDialog dil = new ConfigurationFileViewDialog(WorkspaceUtils.getShell());
				dil.setExperimentConfiguration(expConfig);
				dil.open();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e)
			{
			}
		});

		// Third check: a path must be present, and checkConfig must return an empty string. The
		// message joins the configuration's stored error and the check result.
		expConfigCompo.addListener(SWT.Verify, new Listener()
		{
			@Override
			public void handleEvent(Event event)
			{
				if (ExperimentConfigurationView.this.isValid)
				{
					String configurationFile = inputField1.getText();

					if (configurationFile.isEmpty())
					{
						ExperimentConfigurationView.this.isValid = false;
						ExperimentConfigurationView.this.validMsg = "No Configuration File selected.";
					}
					else
					{
						String errMsg = expConfig.checkConfig();
						if (!errMsg.isEmpty())
						{
							ExperimentConfigurationView.this.isValid = false;
							ExperimentConfigurationView.this.validMsg = expConfig.getErrMsg() + " " + errMsg;
						}
					}
				}
			}
		});

		// ------------------  Download Link

		Link downloadTemplateLink = new Link(row3, SWT.NONE);
		layoutData = new GridData(GridData.FILL, GridData.BEGINNING, false, false, 2, 1);
		layoutData.widthHint = INPUT_FIELD_LABEL_WIDTH;
		downloadTemplateLink.setLayoutData(layoutData);
		downloadTemplateLink
				.setText("Download a Configuration template for  <a href=\"config_file_pair_end.txt\">Pair End </a> or <a href=\"config_file_single_end.txt\">Single End</a>");
		downloadTemplateLink.addSelectionListener(new SelectionListener()
		{

			@Override
			public void widgetSelected(SelectionEvent e)
			{
				String sampleFolder = "samples/";
				// e.text is the clicked href. With no slash, lastIndexOf returns -1, so the
				// substring starts at 0; "config_file_pair_end.txt" becomes the classpath resource
				// "samples/config_file_pair_end.txt".
				String filename = e.text.substring(e.text.lastIndexOf('/') + 1);
				exportResources(sampleFolder + filename, filename);
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e)
			{

			}
		});

		Group grpInput = new Group(expConfigCompo, SWT.BORDER);
		GridData groupGridData1 = new GridData(GridData.BEGINNING, GridData.BEGINNING, true, false, 1, 1);
		groupGridData1.widthHint = MAX_WIDTH;
		groupGridData1.horizontalIndent = 10;
		grpInput.setLayoutData(groupGridData1);
		grpInput.setText("Input Files :");
		grpInput.setLayout(new GridLayout(1, false));
		grpInput.setFont(boldFont12);

		// The input-files selector edits the same configuration directly.
		FilesSelectorComposite inputFilesSelector = new FilesSelectorComposite(grpInput, SWT.NONE);
		inputFilesSelector.setExperimentCongifuration(expConfig);
		inputFilesSelector.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));

		Group refInput = new Group(expConfigCompo, SWT.NONE);
		GridData groupGridData2 = new GridData(GridData.BEGINNING, GridData.BEGINNING, true, false, 1, 1);
		groupGridData2.widthHint = MAX_WIDTH;
		groupGridData2.horizontalIndent = 10;
		refInput.setLayoutData(groupGridData2);
		refInput.setText("Reference Information:");
		refInput.setLayout(new GridLayout(1, false));
		refInput.setFont(boldFont12);

		// The reference group's Verify check is registered here, which puts it after the
		// configuration-file check.
		buildRefJobSelector(expConfig, refInput);

		// Adds the TC-only group for a configuration that starts as TC, because the initial combo
		// select raised no selection event.
		if (expConfig.getProtocol() == ProtocolType.TC)
		{
			showCuffLinksOptions(true);
		}

		expConfigCompo.setLayoutDeferred(false);
	}

	/**
	 * Builds the reference options as a WorkflowJob shown by WorkflowJobPlainComposite. Its value
	 * hooks copy edits into the configuration and rewrite a dropped index file path to its index
	 * prefix while recording the detected mapper. A Verify listener then checks that mapper
	 * against the pipeline tags.
	 */
	private void buildRefJobSelector(final ExperimentConfiguration expConfig, Composite grpExpConf)
	{

		// Shared by both hooks and the Verify check: blue for detection messages, red for a mapper
		// mismatch.
		final Label infoLabel = new Label(grpExpConf, SWT.NONE);
		infoLabel.setForeground(parent.getDisplay().getSystemColor(SWT.COLOR_BLUE));
		infoLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// The initializer describes six variables, builds the job from that descriptor, and then
		// adds the enable rules.
		WorkflowJob refJob = new WorkflowJob()
		{
			{
				jobName = "Reference Options";
				jobDesc = new JobDescriptor("Ref");
				// Checked means build a new index from a FASTA file; unchecked means use an
				// existing index. Default is "false", so the existing-index field starts enabled.
				VariableDescriptor varIndexChioce = VariableDescriptor.createDescriptorFor(INPUT_INDEX_CHOICE, VariableDescriptor.VariableType.Checked, VariableDescriptor.VariableRole.Input);
				varIndexChioce.isRequired = true;
				varIndexChioce.setVariableName("Create new index from a Fasta File");
				varIndexChioce.setHelpMsg("Create new Index from a Fasta File or Use an exisiting index.");
				varIndexChioce.setDefaultValue("false");
				jobDesc.addVariable(varIndexChioce);

				VariableDescriptor varUsedIndexFile = VariableDescriptor.createDescriptorFor(INPUT_INDEX_FILE, VariableDescriptor.VariableType.File, VariableDescriptor.VariableRole.Input);
				varUsedIndexFile.isRequired = true;
				varUsedIndexFile.setVariableName("Index File");
				varUsedIndexFile.setShortHelpMsg("Drag an Existing index file.");
				varUsedIndexFile.setHelpMsg("Make sure that the index is in the same format used by the mapper that is selected in the protocol.");
				jobDesc.addVariable(varUsedIndexFile);

				VariableDescriptor varIndexFile = VariableDescriptor.createDescriptorFor(INPUT_INDEX_FASTA_FILE, VariableDescriptor.VariableType.File, VariableDescriptor.VariableRole.Input);
				varIndexFile.isRequired = true;
				varIndexFile.setVariableName("Input Reference Fasta File");
				varIndexFile.setHelpMsg("Reference Fasta file to build a new index.");
				varIndexFile.setShortHelpMsg("Drag a Fasta file to build a new index.");

				jobDesc.addVariable(varIndexFile);

				VariableDescriptor varIndexFilePrefix = VariableDescriptor.createDescriptorFor(INPUT_INDEX_PREFIX, VariableDescriptor.VariableType.String, VariableDescriptor.VariableRole.Input);
				varIndexFilePrefix.setVariableName("Prefix");
				varIndexFilePrefix.setIsFileName(true);
				varIndexFilePrefix.setHelpMsg("A prefix name for the output index file. Defualt value is the same as the prefix of the input Fasta File Name.");
				jobDesc.addVariable(varIndexFilePrefix);

				// Internal variable holding the detected mapper name ("Bowtie2", "hisat2", "bwa"
				// or empty), set by the changing hook and read by the Verify check.
				VariableDescriptor tempVar = VariableDescriptor.createDescriptorFor(INPUT_INDEX_MAPPER, VariableDescriptor.VariableType.String, VariableDescriptor.VariableRole.Internal);
				tempVar.setVariableName("Mapper Type");
				jobDesc.addVariable(tempVar);

				VariableDescriptor varGTFFile = VariableDescriptor.createDescriptorFor(INPUT_GTF_FILE, VariableDescriptor.VariableType.File, VariableDescriptor.VariableRole.Input);
				varGTFFile.setVariableName("GTF-guide file");
				varGTFFile.setHelpMsg("Reference genome GTF guide file");
				jobDesc.addVariable(varGTFFile);
				// The enable rules are created after this call and use getVariable to look up the
				// job's variables for the index choice and its three dependent fields.
				initJobFromDesc(jobDesc, false, false, false);
				//-------------

				new VariablesRule(this.getVariable(INPUT_INDEX_CHOICE), this.getVariable(INPUT_INDEX_FILE), VariablesRule.Condition.False, VariablesRule.Action.Enable, true);
				new VariablesRule(this.getVariable(INPUT_INDEX_CHOICE), this.getVariable(INPUT_INDEX_FASTA_FILE), VariablesRule.Condition.True, VariablesRule.Action.Enable, true);
				new VariablesRule(this.getVariable(INPUT_INDEX_CHOICE), this.getVariable(INPUT_INDEX_PREFIX), VariablesRule.Condition.True, VariablesRule.Action.Enable, true);

				//----------------

			}

			// Copies each edited value into the matching configuration setter. Always returns
			// true, whatever the key.
			public boolean notifyVarValueChanged(String varKey, String value)
			{

				if (varKey.equals(INPUT_INDEX_FASTA_FILE))
				{
					expConfig.setReferenceIndexFastaFile(value, true);
				}
				if (varKey.equals(INPUT_INDEX_PREFIX))
				{
					expConfig.setReferenecePrefix(value);
				}
				if (varKey.equals(INPUT_INDEX_FILE))
				{
					expConfig.setReferenceIndex(value);
				}
				if (varKey.equals(INPUT_GTF_FILE))
				{
					expConfig.setRefereneceGTF(value);
				}
				if (varKey.equals(INPUT_INDEX_CHOICE))
				{
					// Both branches make the label visible and hand the chosen mode to the
					// configuration with the values its fields show; choosing to build a new
					// index also clears any earlier detection message.
					if (value.equals("true"))
					{
						infoLabel.setVisible(true);
						infoLabel.setText("");
						expConfig.setReferenceIndexFastaFile(getValue(INPUT_INDEX_FASTA_FILE), true);
						expConfig.setReferenecePrefix(getValue(INPUT_INDEX_PREFIX));
					}
					else
					{
						infoLabel.setVisible(true);
						expConfig.setReferenceIndex(getValue(INPUT_INDEX_FILE));
					}

				}

				// Unknown keys are ignored, and still return true.
				return true;
			};

			@Override
			public String notifyVarValueChanging(String varKey, String value)
			{
				try
				{
					// Only the existing-index path is rewritten; every other key's value passes
					// through unchanged.
					if (!varKey.equals(INPUT_INDEX_FILE)) return value;
					infoLabel.setForeground(parent.getDisplay().getSystemColor(SWT.COLOR_BLUE));
					// The index type is detected from the extension of the dropped file:
					// Bowtie2 (.bt2), Hisat2 (.ht2, with optional .rev part) and BWA (.amb, .ann, .bwt, .pac, .sa).
					String refIndex = value;
					// The comparisons below include the dot, so this utility's extension carries
					// it, for example ".bt2".
					String ext = FilenameUtils.getExtension(refIndex);
					System.out.println(value);
					// Bowtie example: "/ref/hg.1.bt2" has extension ".bt2"; two basename calls
					// strip ".bt2" and then ".1", leaving "hg".
					if (ext != null && (ext.equals(".bt2") || ext.equals(".bt") || ext.equals(".bt2l")))
					{
						// Bowtie Index
						String raw = FilenameUtils.getBasename(refIndex, true);
						raw = FilenameUtils.getBasename(raw, true);
						// A reverse index file, genome.rev.1.bt2, also loses its .rev part.
						if (".rev".equals(FilenameUtils.getExtension(raw, true)))
							raw = FilenameUtils.getBasename(raw, true);

						// Commons IO getPath drops the leading prefix, "/ref/hg.1.bt2" giving
						// "ref/", so the returned value restores a leading slash: "/ref/hg".
						String path = org.apache.commons.io.FilenameUtils.getPath(refIndex);
						System.out.println(path);
						getVariable(INPUT_INDEX_FILE).setWarning("Bowtie Index detected.");
						infoLabel.setText("Bowtie Index detected.");
						setValue(INPUT_INDEX_MAPPER, "Bowtie2");

						// need to remove the extensions .fa.1.bt2 -> .fa
						return "/" + path + raw;
					}
					else if (ext != null && (ext.equals(".ht2") || ext.equals(".ht")))
					{
						// Hisat2
						String raw = FilenameUtils.getBasename(refIndex, true);
						// Hisat2 follows the same two-step strip, "hg.3.ht2" becoming "hg", plus a
						// third strip when ".rev" remains.
						raw = FilenameUtils.getBasename(raw, true);
						//ext assuming rev.
						String ext2 = FilenameUtils.getExtension(raw, true);
						if (ext2 != null && ext2.equals(".rev"))
						{
							raw = FilenameUtils.getBasename(raw, true);
						}

						String path = org.apache.commons.io.FilenameUtils.getPath(refIndex);
						getVariable(INPUT_INDEX_FILE).setWarning("Hisat2 Index detected.");
						infoLabel.setText("Hisat2 Index detected.");
						setValue(INPUT_INDEX_MAPPER, "hisat2");
						return "/" + path + raw;
					}
					else if (ext != null && (ext.equals(".amb") || ext.equals(".ann") || ext.equals(".bwt") || ext.equals(".pac") || ext.equals(".sa")))
					{
						// BWA, only one extension to remove
						String raw = FilenameUtils.getBasename(refIndex, true);
						// BWA example: "/ref/hg.fa.bwt" loses only ".bwt", returning "/ref/hg.fa".
						String path = org.apache.commons.io.FilenameUtils.getPath(refIndex);
						getVariable(INPUT_INDEX_FILE).setWarning("BWA Index detected.");
						infoLabel.setText("BWA Index detected.");
						setValue(INPUT_INDEX_MAPPER, "bwa");
						return "/" + path + raw;
					}
					else
					{
						// An unrecognised extension clears the mapper, so the Verify check reports
						// no index when an existing index is required, and the dropped path is
						// returned unchanged.
						infoLabel.setText("Unable to detect the index type.");
						setValue(INPUT_INDEX_MAPPER, "");
						getVariable(INPUT_INDEX_FILE).setWarning("Unable to detect the index type.");
					}

				}
				catch (Exception ex)
				{
					// Any exception is logged to stdout and the original value is returned, so the
					// drop is kept without a detected mapper.
					System.out.println("notifyVarValueChanging Error in " + varKey + "  " + getJobDescID());
				}

				return value;
			}

		};

		new WorkflowJobPlainComposite(workflowManager, refJob, grpExpConf, SWT.NONE);

		Observer refObserver = new Observer()
		{
			@Override
			public void update(Observable o, Object arg)
			{
				// arg must be an Integer; null would fail on unboxing. Only code 100 relays out
				// the form, and any other code is ignored.
				int eventType = (Integer) arg;
				if (eventType == 100)
				{
					refreshLayout();
				}
			}
		};
		refJob.addObserver(refObserver);

		expConfigCompo.addListener(SWT.Verify, new Listener()
		{
			@Override
			public void handleEvent(Event event)
			{
				// Fourth check: the job's own validity first, using its first error message, then
				// the mapper match when an existing index is used.
				if (!ExperimentConfigurationView.this.isValid) return;
				boolean isValidRef = refJob.isValid();
				if (!isValidRef)
				{
					ExperimentConfigurationView.this.isValid = false;
					ExperimentConfigurationView.this.validMsg = refJob.getFirstErrorMsg();
					return;
				}
				Workflow pipeline = expConfig.getTemplateWorkflow();
				// The mapper is compared only when an existing index is used and a pipeline is
				// chosen; building a new index skips this check.
				if (!experimentConfiguration.getReferenceBuildNew() && pipeline != null)
				{
					// An empty mapper means no recognised index was dropped.
					String selectedRef = refJob.getValue(INPUT_INDEX_MAPPER);
					if (selectedRef.isEmpty())
					{
						ExperimentConfigurationView.this.isValid = false;
						ExperimentConfigurationView.this.validMsg = "No Reference Index has been selected";
						return;
					}

					// Check that the selected index type matches the mapper of the pipeline
					String pipelineIndexType = "";
					// A pipeline tagged "Tophat" or "Bowtie2" requires a Bowtie2 index. For
					// example, a dropped BWA index ("bwa") against a Tophat pipeline fails here.
					if (pipeline.getMetadata().hasTag("Tophat") || pipeline.getMetadata().hasTag("Bowtie2"))
					{
						pipelineIndexType = "Bowtie2";
					}

					if (!pipelineIndexType.isEmpty() && !pipelineIndexType.equals(selectedRef))
					{
						// The mismatch reason is shown in infoLabel in red and given as validMsg.
						ExperimentConfigurationView.this.isValid = false;
						infoLabel.setForeground(parent.getDisplay().getSystemColor(SWT.COLOR_RED));
						infoLabel.setText("Selected Index is [" + selectedRef + "] index which does not match the mapper in the selected Pipeline.");
						ExperimentConfigurationView.this.validMsg = infoLabel.getText();
						return;
					}
					// A pipeline with neither tag must carry the mapper name itself as a tag. A
					// "bwa" index passes only when the pipeline has the tag "bwa", and tag
					// matching uses the exact strings set by the changing hook.
					if (pipelineIndexType.isEmpty() && !pipeline.getMetadata().hasTag(selectedRef))
					{
						ExperimentConfigurationView.this.isValid = false;
						infoLabel.setForeground(parent.getDisplay().getSystemColor(SWT.COLOR_RED));
						infoLabel.setText("Selected Index is [" + selectedRef + "] index which does not match the mapper in the selected Pipeline.");
						ExperimentConfigurationView.this.validMsg = infoLabel.getText();
						return;
					}

				}

			}
		});
	}

	/**
	 * Older form for the reference fields built from plain text widgets: FASTA, index path, prefix
	 * and GTF rows, a sample-genome shortcut link and a Verify check on the whole configuration.
	 */
	@Deprecated
	private void buildRefSelector(final ExperimentConfiguration expConfig, Composite grpExpConf)
	{
		// Row colours restart at dark here, independent of the rows in the other groups.
		int rowCount = 0;
		Composite row = new Composite(grpExpConf, SWT.BORDER);
		row.setLayout(new GridLayout(3, false));
		row.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		autoSetColor(row, rowCount++);

		Link inputFieldLabel_FASTAIndex = new Link(row, SWT.NONE);
		GridData layoutData = new GridData(GridData.FILL, GridData.BEGINNING, false, false, 2, 1);
		layoutData.widthHint = INPUT_FIELD_LABEL_WIDTH;
		inputFieldLabel_FASTAIndex.setLayoutData(layoutData);
		inputFieldLabel_FASTAIndex
				.setText("Reference Fasta File :   <a href=\"select\">Sample Select</a>  <a href=\"clear\">Clear</a>");

		inputFieldLabel_FASTAIndex.setFont(boldFont11);

		Label descLabel = new Label(row, SWT.WRAP);
		descLabel.setText("Reference Fasta File.  If No Index is provided an index file will be built from the reference fasta file.");
		descLabel.setLayoutData(new GridData(GridData.BEGINNING, GridData.BEGINNING, true, false, 1, 1));

		final Text inputField_FASTAIndex = new Text(row, SWT.BORDER | SWT.READ_ONLY | SWT.SINGLE);
		layoutData = new GridData(GridData.FILL, GridData.BEGINNING, false, false, 2, 1);
		layoutData.minimumWidth = TEXT_MIN_WIDTH;
		layoutData.horizontalIndent = HORIZONTAL_INDENT;
		// Escape, Backspace or Delete clears the field
		KeyListener clearSet = new KeyListener()
		{

			@Override
			public void keyReleased(KeyEvent e)
			{
			}

			@Override
			public void keyPressed(KeyEvent e)
			{
				if ((e.keyCode == SWT.ESC || e.keyCode == 8 || e.keyCode == 127) && e.getSource() instanceof Text)
				{
					((Text) e.getSource()).setText("");
				}
			}
		};

		inputField_FASTAIndex.addKeyListener(clearSet);
		inputField_FASTAIndex.setLayoutData(layoutData);
		new DropManager(inputField_FASTAIndex, 3, PreferenceManager.getInstance().get("ssh_host", ""), "21", PreferenceManager.getInstance().get("ssh_user",
				""), PreferenceManager.getInstance().get("ssh_password", ""));

		final Label inputField_Index_Note = new Label(row, SWT.NONE);
		inputField_Index_Note.setForeground(parent.getDisplay().getSystemColor(SWT.COLOR_BLUE));
		inputField_Index_Note.setText("");
		inputField_Index_Note.setLayoutData(new GridData(GridData.FILL, GridData.BEGINNING, true, false, 1, 1));

		// populate the widget
		inputField_FASTAIndex.setText(expConfig.getReferenceIndexFastaFile());
		// Each edit of the FASTA field writes its text through setReferenceIndex.
		inputField_FASTAIndex.addModifyListener(new ModifyListener()
		{
			@Override
			public void modifyText(ModifyEvent e)
			{
				expConfig.setReferenceIndex(inputField_FASTAIndex.getText());
			}
		});

		row = new Composite(grpExpConf, SWT.BORDER);
		row.setLayout(new GridLayout(3, false));
		row.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		autoSetColor(row, rowCount++);

		Label inputFieldLabel_Index = new Label(row, SWT.NONE);
		layoutData = new GridData(GridData.FILL, GridData.BEGINNING, false, false, 2, 1);
		layoutData.widthHint = INPUT_FIELD_LABEL_WIDTH;
		inputFieldLabel_Index.setLayoutData(layoutData);
		inputFieldLabel_Index.setText("Reference Index Path : ");
		inputFieldLabel_Index.setFont(boldFont11);

		descLabel = new Label(row, SWT.WRAP);
		descLabel.setText(
				"Path contains a Reference Index. Prefix name will be used to lookup for an Index in the provided Path. Make sure that the index is in the same format used by the mapper that is selected in the protocol.");
		descLabel.setLayoutData(new GridData(GridData.BEGINNING, GridData.BEGINNING, true, false, 1, 2));

		final Text inputField_Index = new Text(row, SWT.BORDER | SWT.READ_ONLY | SWT.SINGLE);
		layoutData = new GridData(GridData.FILL, GridData.BEGINNING, false, false, 2, 1);
		layoutData.minimumWidth = TEXT_MIN_WIDTH;
		layoutData.horizontalIndent = HORIZONTAL_INDENT;
		inputField_Index.setLayoutData(layoutData);
		inputField_Index.setText(expConfig.getReferenceIndex());
		new DropManager(inputField_Index, 4, PreferenceManager.getInstance().get("ssh_host", ""), "21", PreferenceManager.getInstance().get("ssh_user", ""),
				PreferenceManager.getInstance().get("ssh_password", ""));
		inputField_Index.addKeyListener(clearSet);

		row = new Composite(grpExpConf, SWT.BORDER);
		row.setLayout(new GridLayout(3, false));
		row.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		autoSetColor(row, rowCount++);

		Label inputFieldLabel_Prefix = new Label(row, SWT.NONE);
		layoutData = new GridData(GridData.FILL, GridData.BEGINNING, false, false, 2, 1);
		layoutData.widthHint = INPUT_FIELD_LABEL_WIDTH;
		inputFieldLabel_Prefix.setLayoutData(layoutData);
		inputFieldLabel_Prefix.setText("Reference Prefix : ");
		inputFieldLabel_Prefix.setFont(boldFont11);

		descLabel = new Label(row, SWT.WRAP);
		descLabel.setText("Reference prefix name to lookup for an index, if an index path is provided. Otherwise  Prefix name will be used to build an index file.");
		descLabel.setLayoutData(new GridData(GridData.BEGINNING, GridData.BEGINNING, true, false, 1, 2));

		final Text inputField_Prefix = new Text(row, SWT.BORDER | SWT.SINGLE);
		layoutData = new GridData(GridData.FILL, GridData.BEGINNING, false, false, 2, 1);
		layoutData.minimumWidth = TEXT_MIN_WIDTH;
		layoutData.horizontalIndent = HORIZONTAL_INDENT;
		inputField_Prefix.setLayoutData(layoutData);
		inputField_Prefix.setText(expConfig.getReferenecePrefix());

		row = new Composite(grpExpConf, SWT.BORDER);
		row.setLayout(new GridLayout(3, false));
		row.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		autoSetColor(row, rowCount++);

		Label inputFieldLabel_GTF = new Label(row, SWT.NONE);
		layoutData = new GridData(GridData.FILL, GridData.BEGINNING, false, false, 2, 1);
		layoutData.widthHint = INPUT_FIELD_LABEL_WIDTH;
		inputFieldLabel_GTF.setLayoutData(layoutData);
		inputFieldLabel_GTF.setText("Reference Annotation GTF/GFF : ");
		inputFieldLabel_GTF.setFont(boldFont11);

		descLabel = new Label(row, SWT.NONE);
		descLabel.setText("Reference Annotaton in GTF/GFF format");
		descLabel.setLayoutData(new GridData(GridData.BEGINNING, GridData.BEGINNING, true, false, 1, 2));

		final Text inputField_GTF = new Text(row, SWT.BORDER | SWT.READ_ONLY | SWT.SINGLE);
		layoutData = new GridData(GridData.FILL, GridData.BEGINNING, false, false, 2, 1);
		layoutData.minimumWidth = TEXT_MIN_WIDTH;
		layoutData.horizontalIndent = HORIZONTAL_INDENT;
		inputField_GTF.setLayoutData(layoutData);
		inputField_GTF.setText(expConfig.getRefereneceGTF());
		inputField_GTF.addKeyListener(clearSet);
		new DropManager(inputField_GTF, 3, PreferenceManager.getInstance().get("ssh_host", ""), "21", PreferenceManager.getInstance().get("ssh_user", ""),
				PreferenceManager.getInstance().get("ssh_password", ""));
		inputField_GTF.addKeyListener(clearSet);

		inputField_FASTAIndex.addFocusListener(new FocusListener()
		{

			@Override
			public void focusLost(FocusEvent e)
			{
				// Focus loss on the FASTA field clears the note when the field is empty. For a
				// path whose extension matches the pattern, it stores the file and fills an empty
				// prefix from the basename.
				String inputRef = inputField_FASTAIndex.getText();
				if (inputRef.isEmpty())
				{
					inputField_Index_Note.setText("");
					return;
				}
				String ext = org.apache.commons.io.FilenameUtils.getExtension(inputRef);
				System.out.println(ext);
				if (ext != null && ext.matches(".fa|.fasta"))
				{
					expConfig.setReferenceIndexFastaFile(inputRef, true);
					String filePerfix = FilenameUtils.getBasename(inputRef, true);
					// A prefix the user already typed is never overwritten.
					if (inputField_Prefix.getText().isEmpty())
					{
						inputField_Prefix.setText(filePerfix);
						expConfig.setReferenecePrefix(filePerfix);
					}
				}

			}

			@Override
			public void focusGained(FocusEvent e)
			{
			}
		});

		// One listener is shared by all four fields. Leaving any of them copies all four values
		// into the configuration, so no field lags behind the others.
		FocusListener oneUpdate = new FocusListener()
		{

			@Override
			public void focusLost(FocusEvent e)
			{
				String inputRef = inputField_FASTAIndex.getText();
				expConfig.setReferenecePrefix(inputField_Prefix.getText());
				expConfig.setReferenceIndex(inputField_Index.getText());
				expConfig.setRefereneceGTF(inputField_GTF.getText());
				expConfig.setReferenceIndexFastaFile(inputRef);
				// The note appears only when a FASTA file is set and the index is empty.
				if (!expConfig.getReferenceIndexFastaFile().isEmpty())
				{
					if (expConfig.getReferenceIndex().isEmpty())
					{
						inputField_Index_Note.setText("NOTE : " + "No index provided.");
					}
					else
					{
						inputField_Index_Note.setText("");
					}
				}
				else
				{
					inputField_Index_Note.setText("");
				}
			}

			@Override
			public void focusGained(FocusEvent e)
			{
			}
		};

		inputField_Prefix.addFocusListener(oneUpdate);
		inputField_FASTAIndex.addFocusListener(oneUpdate);
		inputField_Index.addFocusListener(oneUpdate);
		inputField_GTF.addFocusListener(oneUpdate);

		inputFieldLabel_FASTAIndex.addSelectionListener(new SelectionListener()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				System.out.println(e.text);
				if (e.text.equals("select"))
				{
					// Fills a fixed sample genome set and locks the fields. setText does not fire
					// focus events, so oneUpdate is called directly to push the values into the
					// configuration.
					inputField_FASTAIndex.setText("/genome/Homo_sapiens.GRCh38.dna.toplevel.fa");
					inputField_Prefix.setText("Homo_sapiens.GRCh38.dna.toplevel");
					inputField_Index.setText("/genome/Homo_sapiens.GRCh38.dna.toplevel");
					inputField_GTF.setText("/genome/Homo_sapiens.GRCh38.dna.toplevel.gtf");
					inputField_Index_Note.setText("Selected Genome : " + "Homo_sapiens.GRCh38");
					oneUpdate.focusLost(null);
					inputField_FASTAIndex.setEnabled(false);
					inputField_GTF.setEnabled(false);
					inputField_Prefix.setEnabled(false);
					inputField_Index.setEnabled(false);
				}
				if (e.text.equals("clear"))
				{
					// Clearing empties and unlocks the fields but pushes nothing into the
					// configuration; the values are stored again when one of the fields next loses
					// focus.
					inputField_FASTAIndex.setText("");
					inputField_Prefix.setText("");
					inputField_GTF.setText("");
					inputField_Index_Note.setText("");
					inputField_Index.setText("");

					inputField_FASTAIndex.setEnabled(true);
					inputField_GTF.setEnabled(true);
					inputField_Prefix.setEnabled(true);
					inputField_Index.setEnabled(true);

				}

			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e)
			{
			}
		});

		// Runs the whole configuration validation as one Verify check and reports its message.
		expConfigCompo.addListener(SWT.Verify, new Listener()
		{
			@Override
			public void handleEvent(Event event)
			{
				if (ExperimentConfigurationView.this.isValid)
				{
					ValidationResult errMsg = expConfig.validate();
					if (!errMsg.isValid)
					{
						ExperimentConfigurationView.this.isValid = false;
						ExperimentConfigurationView.this.validMsg = errMsg.errMsg;
					}
				}
			}
		});
	}

	/**
	 * The group is laid out again, then the scroll minimum is recomputed from the content's
	 * preferred size, so scrollbars appear once the form outgrows the view. It must run after any
	 * row is added, removed or resized.
	 */
	private void refreshLayout()
	{
		upperPart.layout(true);
		scrolledComposite.setMinSize(expConfigCompo.computeSize(SWT.DEFAULT, SWT.DEFAULT));
	}

	protected void showCuffLinksOptions(boolean show)
	{
		// Hiding when nothing is shown does nothing. Otherwise the group is disposed and the
		// reference is nulled, so a later show creates a fresh one.
		if (!show)
		{
			if (optionalCufflinksParam != null)
			{
				optionalCufflinksParam.dispose();
				optionalCufflinksParam = null;
				parent.layout(true);
				refreshLayout();
			}
			return;
		}

		// Each show creates a new group appended at the end of expConfigCompo; the combo
		// listener's same-protocol check means TC is not shown twice in a row from there.
		Group otherOption = new Group(expConfigCompo, SWT.NONE);
		optionalCufflinksParam = otherOption;
		GridData groupGridData = new GridData(GridData.BEGINNING, GridData.BEGINNING, true, false, 1, 1);
		groupGridData.widthHint = MAX_WIDTH;
		groupGridData.horizontalIndent = 10;
		otherOption.setLayoutData(groupGridData);
		otherOption.setText("TopHat & Cufflinks Protocol Only :");
		otherOption.setLayout(new GridLayout(1, false));
		otherOption.setFont(boldFont12);
		int rowCount = 0;
		Composite row = new Composite(otherOption, SWT.BORDER);
		row.setLayout(new GridLayout(3, false));
		row.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		autoSetColor(row, rowCount++);

		Label inputFieldLabel = new Label(row, SWT.NONE);
		GridData layoutData = new GridData(GridData.FILL, GridData.BEGINNING, false, false, 2, 1);
		layoutData.widthHint = INPUT_FIELD_LABEL_WIDTH;
		inputFieldLabel.setLayoutData(layoutData);
		inputFieldLabel.setText("Mask file : ");
		inputFieldLabel.setFont(boldFont11);

		Label descLabel = new Label(row, SWT.WRAP);
		descLabel.setText(
				"Provide Cufflinks with a mask file in GTF file to ignore all reads that could have come from transcripts in this GTF file. It is recommend to include any annotated rRNA, mitochondrial transcripts other abundant transcripts you wish to ignore in your analysis in this file. Due to variable efficiency of mRNA enrichment methods and rRNA depletion kits, masking these transcripts often improves the overall robustness of transcript abundance estimates.");
		descLabel.setLayoutData(new GridData(GridData.BEGINNING, GridData.BEGINNING, true, false, 1, 2));
		final Text inputField = new Text(row, SWT.SINGLE | SWT.BORDER);
		layoutData = new GridData(GridData.FILL, GridData.BEGINNING, false, false, 2, 1);
		layoutData.minimumWidth = TEXT_MIN_WIDTH;
		layoutData.horizontalIndent = HORIZONTAL_INDENT;
		inputField.setLayoutData(layoutData);

		// Both layout calls are needed: parent for the tab area, and refreshLayout for the scroll
		// size.
		parent.layout(true);
		refreshLayout();
	}

	/**
	 * INHERIT_DEFAULT lets children take the row's background. Odd indexes get the light shade and
	 * even ones the dark, so index 0 is dark, 1 light and 2 dark.
	 */
	public void autoSetColor(Composite composite, int colorIndex)
	{
		int localColorIndex = colorIndex;
		composite.setBackgroundMode(SWT.INHERIT_DEFAULT);
		if (localColorIndex % 2 == 1)
		{
			composite.setBackground(colorlight);
		}
		else
		{
			composite.setBackground(colorDark);
		}
	}

	@Deprecated
	String loadText()
	{

		// Reads a classpath text resource into a string; an IOException is printed and an empty
		// string is returned.
		ClassLoader classLoader = getClass().getClassLoader();
		InputStream file = classLoader.getResourceAsStream("scripts/Sample.txt");
		String fileText = "";
		try
		{
			fileText = IOUtils.toString(file);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return fileText;
	}

	public void exportResources(final String resourceName, final String filename)
	{
		ClassLoader classLoader = getClass().getClassLoader();
		// Resolved before any dialog is shown; the copy in the worker uses this URL.
		final URL url = classLoader.getResource(resourceName);

		// The last four characters become the save filter, so "config_file_single_end.txt" offers
		// "*.txt". Names shorter than four characters throw here.
		String outputFileExtension = filename.substring(filename.length() - 4);

		FileDialog fileDialog = new FileDialog(parent.getShell(), SWT.SAVE);
		fileDialog.setFilterExtensions(new String[] { "*" + outputFileExtension });
		String outputFilePath = fileDialog.open();
		// Cancelling the save dialog returns null and nothing is copied.
		if (outputFilePath == null) return;
		// The copy runs in the progress dialog's worker with an indeterminate monitor; an
		// IOException is wrapped so that the dialog's run throws it back.
		IRunnableWithProgress runnable = new IRunnableWithProgress()
		{
			@Override
			public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException
			{
				monitor.beginTask("Running", IProgressMonitor.UNKNOWN);

				File dest = new File(outputFilePath);

				try
				{
					FileUtils.copyURLToFile(url, dest);
				}
				catch (IOException e)
				{
					// Reported as not finished, below.
					throw new InvocationTargetException(e);
				}
				monitor.done();
			}
		};

		try
		{
			// Forked and cancelable. Any exception from run lands in the catch, so the success
			// message appears only when the copy completed.
			new ProgressMonitorDialog(WorkspaceUtils.getShell()).run(true, true, runnable);
			MessageDialog.openInformation(parent.getShell(), Constants.MODULE_NAME, "Finished successfully");

		}
		catch (Exception e1)
		{
			MessageDialog.openWarning(parent.getShell(), Constants.MODULE_NAME, "Operation was interrupted");
			return;
		}
	}

	// Configuration changes are broadcast as SWT.Modify events, validation runs as SWT.Verify events.
	void notifyChange(int eventDetail)
	{
		// The detail code travels in event.detail; the Modify listener in bindExpConfig compares
		// it with the two EVENT constants.
		Event event = new Event();
		event.detail = eventDetail;
		expConfigCompo.notifyListeners(SWT.Modify, event);
	}

	static final Logger LOGGER = Logger.getLogger("global");
	/**
	 * Width hint shared by every group on the form.
	 */
	protected static final int MAX_WIDTH = 1000;
	private static final int TEXT_MIN_WIDTH = 400;
	private static final int INPUT_FIELD_LABEL_WIDTH = 500;
	private static final int HORIZONTAL_INDENT = 50;
	/**
	 * Detail codes for change broadcasts; they must stay distinct, because the Modify listener
	 * branches on their exact values.
	 */
	private static final int EVENT_PROTCOL_CAHNGE = 1000;
	private static final int EVENT_CONFIGURATION_CAHNGE = 1001;

}
