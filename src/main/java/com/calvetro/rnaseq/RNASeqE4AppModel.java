/*
 * Adds the RNASeq entries to the application model when run as an @Execute method. It gives the
 * jobs view descriptor this bundle's icon, labels the main window with the app name and version,
 * and inserts an "RNASeq Protocols" menu into the main menu bar. That menu holds one item bound to
 * the all-pipelines command and a "Step by Step Mode" submenu. The submenu's two items both use
 * the jobs-view command and differ only in the ToolboxId parameter they pass.
 */
package com.calvetro.rnaseq;

import com.calvetro.commons.GRPOApplication;
import com.calvetro.commons.IGPROApp;

import java.util.Collections;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.commands.MCommand;
import org.eclipse.e4.ui.model.application.commands.MCommandsFactory;
import org.eclipse.e4.ui.model.application.commands.MParameter;
import org.eclipse.e4.ui.model.application.descriptor.basic.MPartDescriptor;
import org.eclipse.e4.ui.model.application.ui.basic.MTrimmedWindow;
import org.eclipse.e4.ui.model.application.ui.menu.MHandledMenuItem;
import org.eclipse.e4.ui.model.application.ui.menu.MMenu;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuElement;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuFactory;
import org.eclipse.e4.ui.workbench.modeling.EModelService;

public class RNASeqE4AppModel {

	/**
	 * The E4 framework injects the arguments. The window, a main menu with at least one child and
	 * the all-pipelines command must all exist; otherwise a cast, index or get(0) throws and the
	 * method ends before the RNASeq menu is added.
	 */
	@Execute
	public void init(MApplication application,EModelService modelSer, GRPOApplication app) {
		
		for(MPartDescriptor x : application.getDescriptors())
		{
			// Only the descriptor with the jobs view id gets the 16x16 icon from this bundle;
			// every other descriptor keeps its own.
			if(x.getElementId().equals("com.calvetro.workflow.ui.JobsView"))
			{
				x.setIconURI(IGPROApp.getIconURI(Activator.BUNDLE_ID, "icons/16x16.png"));
			}
		}
		
		// The element found by this id must be a trimmed window for the cast to succeed.
		MTrimmedWindow window = (MTrimmedWindow) modelSer.find("com.calvetro.ui.main.window", application);
		window.setLabel(app.getAppName() + " " + app.getVersion());
		
		MMenu mainMenu = window.getMainMenu();
		
		MMenuElement firstMenu = mainMenu.getChildren().get(0);
		// Insertion index: 0 puts the RNASeq menu first, and 1 places it after the directory menu
		// when that menu holds slot 0, so [Directory, Help] becomes [Directory, RNASeq Protocols,
		// Help].
		int menuIndx = 0;
		if(firstMenu.getElementId().equals(IGPROApp.UI_DIRECTORY_MENU_ID)) //shift one upwards
			menuIndx = 1;
		
		MMenu menuItemRNASeqProtocols = MMenuFactory.INSTANCE.createMenu();
		menuItemRNASeqProtocols.setLabel("RNASeq Protocols");
		menuItemRNASeqProtocols.setElementId("RNASeq.protocols");
		mainMenu.getChildren().add(menuIndx, menuItemRNASeqProtocols);
		
		MHandledMenuItem showAllPipelinesItem = MMenuFactory.INSTANCE.createHandledMenuItem();
		showAllPipelinesItem.setLabel("Show all pipelines");
		// The second setLabel replaces the first, so the item is shown as "Pipeline Mode".
		showAllPipelinesItem.setLabel("Pipeline Mode");
		// findElements matches by id and MCommand type, and get(0) takes the first match; an empty
		// result throws.
		MCommand mCommand = (MCommand)modelSer.findElements(application, "com.calvetro.workflow.ui.command.show.AllPipelinesView", MCommand.class, Collections.EMPTY_LIST).get(0);
		showAllPipelinesItem.setCommand(mCommand);         
		menuItemRNASeqProtocols.getChildren().add(showAllPipelinesItem);
		
		MMenu menuItemStepByStepMode = MMenuFactory.INSTANCE.createMenu();
		menuItemStepByStepMode.setLabel("Step by Step Mode"); 
		menuItemRNASeqProtocols.getChildren().add(menuItemStepByStepMode);
		

		MHandledMenuItem protocalAItem = MMenuFactory.INSTANCE.createHandledMenuItem();
		// In SWT menu labels "&&" shows one ampersand, because a lone "&" marks a mnemonic.
		protocalAItem.setLabel("Tophat/Hisat && Cufflinks Protocol"); 
		MCommand cmd = application.getCommand("com.calvetro.workflow.ui.command.show.JobsView");
		protocalAItem.setCommand(cmd);
		// The ToolboxId parameter tells the shared jobs-view command which protocol to open; the
		// second item below repeats this with a different value.
		MParameter parameter = MCommandsFactory.INSTANCE.createParameter();
		parameter.setName("com.calvetro.workflow.ui.command.show.JobsView.ToolboxId");
		parameter.setValue("TOPHAT_CUFFLINK_PRTOCOL");
		protocalAItem.getParameters().add(parameter);
		menuItemStepByStepMode.getChildren().add(protocalAItem);
		
		MHandledMenuItem protocalBItem = MMenuFactory.INSTANCE.createHandledMenuItem();
		protocalBItem.setLabel("Mapping &&  Counting Protocol"); 
		MCommand cmd1 = application.getCommand("com.calvetro.workflow.ui.command.show.JobsView");
		protocalBItem.setCommand(cmd1);
		MParameter parameter1 = MCommandsFactory.INSTANCE.createParameter();
		parameter1.setName("com.calvetro.workflow.ui.command.show.JobsView.ToolboxId");
		parameter1.setValue("MAPPING_COUNTING_PRTOCOL");
		protocalBItem.getParameters().add(parameter1);
		menuItemStepByStepMode.getChildren().add(protocalBItem);
	}
	
	
}
