/*
 * Shows a final page that presents the whole workflow configuration as a tab folder, built from
 * the configuration, for the user to look over. The configuration is cast to
 * DEExperimentConfiguration, so any other type fails with ClassCastException. The page is always
 * reported complete.
 */
package com.calvetro.rnaseq.wizards;

import com.calvetro.rnapipelines.configuration.ConfigurationFileViewDialog;
import com.calvetro.rnapipelines.configuration.DEExperimentConfiguration;
import com.calvetro.workflow.wizards.pages.WorkflowWizardPage;

import org.eclipse.e4.core.di.annotations.Creatable;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TabFolder;

@Creatable
public class ReviewConfigurationPage extends WorkflowWizardPage {
	static final String descLabelText = "Review Your RNASeq Worfflow configration";
	static final String TITLE = "All Set";

	public ReviewConfigurationPage() {
		super(TITLE);
		setTitle(TITLE);
		setDescription(descLabelText);
	}

	@Override
	protected void validate() {
		// Nothing on this page is editable, so it never blocks the wizard from finishing.
		setPageComplete(true);
	}

	@Override
	protected void onCreatePageControl(final Composite container) {

		Composite reviewComposite = ConfigurationFileViewDialog
				.createTabFolder(container,
						(DEExperimentConfiguration) wfConfig);

		reviewComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
		((TabFolder) reviewComposite).addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Runs the page layout again whenever another tab is chosen, so the newly shown
				// tab is laid out.
				layoutPage();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		// Lays out the page once after the tab folder is built.
		layoutPage();

	}

	@Override
	public void onPageDisplay() {
	}

}
