/*
 * Builds a wizard page where the user gathers input file names in an SWT list by dragging them
 * from a remote browser, and feeds that list into the workflow configuration. The logged-in user's
 * host, FTP port, user name and password are read once to set up the list's drop handling. Any
 * SWT.Modify event on the list copies every item into the configuration and reruns validate, so
 * the page is complete only while the list holds at least one file. Buttons beside the list select
 * all items, clear the selection, or delete the selected items.
 */
package com.calvetro.rnaseq.wizards;

import com.calvetro.commons.model.DropManager;
import com.calvetro.users.InvalidLoginInfoException;
import com.calvetro.workflow.configuration.IConfigurationWithInputFileList;
import com.calvetro.workflow.wizards.pages.WorkflowFTPWizardPage;

import org.eclipse.core.runtime.Assert;
import org.eclipse.e4.core.di.annotations.Creatable;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Listener;

@Creatable
public class RNASeqInputFilePage extends WorkflowFTPWizardPage {

	static final int LIST_WIDTH = 500;
	static final int LIST_HEIGHT = 200;
	static final int BTN_WIDTH = 150;

	List firstList;
	DropManager firstListDM;

	static final String TITLE = "Select All input Fastq Files";

	public RNASeqInputFilePage() {
		super(TITLE);
		setTitle(TITLE);
		setDescription("Here you can select all your input files from the remote host. Later you can make more configration on the input file.");
	}

	@Override
	public void onCreatePageControl(final Composite container) {

		// Precondition checked before any widget is built: the configuration must implement
		// IConfigurationWithInputFileList, otherwise Assert.isLegal throws
		// IllegalArgumentException.
		Assert.isLegal(wfConfig instanceof IConfigurationWithInputFileList);
		final IConfigurationWithInputFileList wfConfigWithInput = (IConfigurationWithInputFileList) wfConfig;

		container.setLayout(new FormLayout());

		int topMargin = 10;
		int leftMargin = 10;
		Label firstListLabel = new Label(container, SWT.NONE);
		FormData layoutData = new FormData();
		layoutData.left = new FormAttachment(0, leftMargin);
		layoutData.top = new FormAttachment(0, topMargin);
		firstListLabel.setLayoutData(layoutData);
		firstListLabel.setText("Input Files: ");

		// MULTI allows several items to be selected at once, which the Select All and Delete
		// Selected buttons depend on.
		firstList = new List(container, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL | SWT.MULTI);
		layoutData = new FormData();
		layoutData.top = new FormAttachment(firstListLabel, 10);
		layoutData.left = new FormAttachment(firstListLabel, 0, SWT.LEFT);
		layoutData.height = LIST_HEIGHT;
		layoutData.width = LIST_WIDTH;

		firstList.setLayoutData(layoutData);
		firstList.addListener(SWT.Modify, new Listener() {

			@Override
			public void handleEvent(Event event) {
				// Replaces the whole stored file list with the current items each time, so
				// deletions reach the configuration as well as additions.
				wfConfigWithInput.setAllInputFiles(firstList.getItems());
				validate();

			}
		});

		// Hint telling the user where files are dragged from.
		Label descLabel = new Label(container, SWT.NONE);
		layoutData = new FormData();
		layoutData.top = new FormAttachment(firstListLabel, 0, SWT.TOP);
		layoutData.left = new FormAttachment(firstList, 0);
		descLabel.setLayoutData(layoutData);
		descLabel.setText("Drag input files from the FTP Browser.");
		try {
			// Each value goes through getUserLoginInfo, which can throw InvalidLoginInfoException,
			// handled by the catch below.
			final String host = workflowManager.getUserManager()
					.getUserLoginInfo().getHostInfo().getServerURL();
			final String user = workflowManager.getUserManager()
					.getUserLoginInfo().getUserName();
			final String password = workflowManager.getUserManager()
					.getUserLoginInfo().getPassword();
			// The FTP port is an int and is passed to DropManager as its decimal string.
			final String ftpPort = Integer.toString(workflowManager
					.getUserManager().getUserLoginInfo().getHostInfo()
					.getFtpPort());
			// The drop target accepts both copy and link drops.
			firstListDM = new DropManager(firstList, DND.DROP_COPY | DND.DROP_LINK, host,
					ftpPort, user, password);
		} catch (InvalidLoginInfoException e1) {
			// If the login info is invalid, the page is still built, but firstListDM stays null
			// and no drop handling is set up; the page says why.
			e1.printStackTrace();
			setErrorMessage(e1.getMessage());
		}

		// Buttons:

		Button selectAllButton = new Button(container, SWT.NONE);
		FormData layoutData1 = new FormData();
		// The buttons form a column to the right of the list, starting level with its top; each
		// later button sits 10 pixels below the previous one, sharing its left edge and its
		// 150-pixel width.
		layoutData1.top = new FormAttachment(firstList, 0, SWT.TOP);
		layoutData1.left = new FormAttachment(firstList, 10);
		layoutData1.width = BTN_WIDTH;
		selectAllButton.setLayoutData(layoutData1);
		selectAllButton.setText("Select All");

		selectAllButton.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				firstList.selectAll();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		Button clearButton = new Button(container, SWT.NONE);
		layoutData1 = new FormData();
		layoutData1.top = new FormAttachment(selectAllButton, 10);
		layoutData1.left = new FormAttachment(selectAllButton, 0, SWT.LEFT);
		layoutData1.width = BTN_WIDTH;
		clearButton.setLayoutData(layoutData1);
		clearButton.setText("Select None");

		clearButton.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				firstList.deselectAll();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		Button deleteButton = new Button(container, SWT.NONE);
		layoutData1 = new FormData();
		layoutData1.top = new FormAttachment(clearButton, 10);
		layoutData1.width = BTN_WIDTH;
		layoutData1.left = new FormAttachment(clearButton, 0, SWT.LEFT);
		deleteButton.setLayoutData(layoutData1);
		deleteButton.setText("Delete Selected");
		deleteButton.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// With an empty list nothing is removed and no Modify event is sent.
				if (firstList.getItemCount() == 0)
					return;
				int[] selIndices = firstList.getSelectionIndices();
				// Removes all selected indices in one call; with no selection nothing is removed,
				// but the Modify event below is still sent.
				firstList.remove(selIndices);
				// Sends Modify explicitly so the listener above rewrites the configuration and
				// revalidates after the removal.
				firstList.notifyListeners(SWT.Modify, new Event());

			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

	}

	@Override
	protected void validate() {
		// For example, 0 items gives false and 3 items give true.
		setPageComplete(firstList.getItemCount() > 0);
	}

	@Override
	public void onPageDisplay() {
	}

}
