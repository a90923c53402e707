/*
 * Builds an SWT panel with a labelled multi-select file list that takes drops through a
 * DropManager, and places Select All, Select None and Delete Selected buttons beside it. The
 * list's Modify listener copies every item into the ExperimentConfiguration, and
 * setExperimentCongifuration loads the configuration's input files into the list. That setter has
 * to be called before any Modify event fires, because the listener dereferences
 * experimentConfiguration, which starts as null.
 */
package com.calvetro.rnapipelines.views;

import com.calvetro.commons.model.DropManager;
import com.calvetro.rnapipelines.configuration.ExperimentConfiguration;
import com.calvetro.utils.PreferenceManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Listener;

/**
 * File list with drag-and-drop from the FTP browser, plus select, clear and delete buttons. The
 * contents are pushed into an ExperimentConfiguration.
 */
@Deprecated
public class FilesSelectorComposite extends Composite{

	List firstList ; 
	DropManager firstListDM;
	DropTargetAdapter droplis;
	ExperimentConfiguration experimentConfiguration;
	/**
	 * Size hints in pixels for the list's FormData; the buttons are positioned from the list's
	 * right edge, so they move with it.
	 */
	int LIST_WIDTH = 500;
	int LIST_HEIGHT= 200;
	
	public FilesSelectorComposite(Composite parent, int style) {
		super(parent, style);

		FormLayout layout = new FormLayout();
		this.setLayout(layout);

		// First : Files ***********************************************************************************
		int topMargin = 10;
		int leftMargin = 10 ;

		{
			Label firstListLabel = new Label(this, SWT.NONE);
			FormData layoutData = new FormData();
			layoutData.left = new FormAttachment(0, leftMargin);
			layoutData.top = new FormAttachment(0,topMargin);
			firstListLabel.setLayoutData(layoutData);
			firstListLabel.setText("Input Files: ");
			
			firstList = new List(this,SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
			layoutData = new FormData();
			layoutData.top = new FormAttachment(firstListLabel, 10);
			layoutData.left  = new FormAttachment(firstListLabel, 0 , SWT.LEFT);
			
			layoutData.height = LIST_HEIGHT;
			layoutData.width = LIST_WIDTH;
			firstList.setLayoutData(layoutData);
	
			Label descLabel = new Label(this , SWT.NONE );
			layoutData = new FormData();
			// Top-aligned with the heading label and attached to the list's right edge, so the
			// hint sits beside the list at heading height.
			layoutData.top = new FormAttachment(firstListLabel, 0, SWT.TOP);
			layoutData.left = new FormAttachment(firstList,0);
			descLabel.setLayoutData(layoutData);
			descLabel.setText("Drag input files from the FTP Browser.");
			
			// Keep the configuration in sync with the list contents
			firstList.addListener(SWT.Modify, new Listener() {
				
				@Override
				public void handleEvent(Event event) {
					// Replaces the configuration's whole input list with the current items rather
					// than applying a difference, so after a deletion it holds exactly the
					// remaining entries.
					experimentConfiguration.setAllInputFiles(firstList.getItems());
				}
			});
			
			Control lastList = firstList;
			
			// Drops go into firstList; the connection settings are read from preferences with
			// empty-string defaults, and the port is the fixed string "21".
			firstListDM = new  DropManager(firstList, 5, PreferenceManager.getInstance().get("ssh_host", ""),"21",PreferenceManager.getInstance().get("ssh_user", ""),PreferenceManager.getInstance().get("ssh_password", ""));
		
			{
				Button selectAllButton = new Button(this, SWT.NONE);
				FormData layoutData1 = new FormData();
				// Top-aligned with the list and 10 pixels to its right; the next two buttons stack
				// below it with 10-pixel gaps, and all three are 100 pixels wide.
				layoutData1.top = new FormAttachment(lastList, 0, SWT.TOP);
				layoutData1.left = new FormAttachment(lastList, 10);
				layoutData1.width = 100;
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
				
				Button clearButton = new Button(this,SWT.NONE);
				layoutData1 = new FormData();
				layoutData1.top = new FormAttachment(selectAllButton, 10);
				layoutData1.left = new FormAttachment(selectAllButton, 0 , SWT.LEFT);
				layoutData1.width = 100;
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
				
				Button deleteButton = new Button(this,SWT.NONE);
				layoutData1 = new FormData();
				layoutData1.top = new FormAttachment(clearButton, 10);
				layoutData1.width = 100;
				layoutData1.left = new FormAttachment(clearButton, 0 , SWT.LEFT);
				deleteButton.setLayoutData(layoutData1);
				deleteButton.setText("Delete Selected");
				deleteButton.addSelectionListener(new SelectionListener() {
					
					@Override
					public void widgetSelected(SelectionEvent e) {
						// An empty list has nothing to remove, so the handler returns without
						// firing Modify.
						if(firstList.getItemCount() == 0) {
							return;
						}
						int[] selIndices = firstList.getSelectionIndices();
						firstList.remove(selIndices);
						// Fired explicitly so that the Modify listener pushes the shortened list
						// into the configuration.
						firstList.notifyListeners(SWT.Modify, new Event());
					}
					
					@Override
					public void widgetDefaultSelected(SelectionEvent e) {
						
					}
				});
			}
		}
		
	}
	public void setExperimentCongifuration(ExperimentConfiguration experimentConfiguration) {
		this.experimentConfiguration = experimentConfiguration;
		// Overwrites whatever the list held with the configuration's input files; getInputFiles is
		// called twice, once for the array size and once for the contents.
		firstList.setItems(experimentConfiguration.getInputFiles().toArray(new String[experimentConfiguration.getInputFiles().size()]));
	}
}
