/*
 * Walks a developer through four screens on one SWT shell, in order: the analysis-creation dialog,
 * the comparisons dialog, a single-page review wizard and the reference selector. The workflow
 * manager comes from calling its e4 context function directly, and it is shared by the
 * configuration and the reference selector. The comparisons list given to the comparisons dialog
 * is the same list object that the configuration later receives. The review page gets its
 * configuration by injection from a child context. The program exits only after the last dialog
 * closes.
 */
package com.calvetro.rnaseq.examples;

import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.EclipseContextFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

import com.calvetro.rnapipelines.configuration.DEExperimentConfiguration;
import com.calvetro.rnapipelines.configuration.Pair;
import com.calvetro.rnapipelines.views.ReferenceSelectorDialog;
import com.calvetro.rnapipelines.views.createRNADialog;
import com.calvetro.rnapipelines.workflow.manager.WorkflowManagerCreationFunction;
import com.calvetro.rnaseq.wizards.DEDialog;
import com.calvetro.rnaseq.wizards.ReviewConfigurationPage;
import com.calvetro.workflow.configuration.WorkflowConfiguration;
import com.calvetro.workflow.groups.ExperimentGroup;
import com.calvetro.workflow.manager.IWorkflowManager;

/**
 * Opens, one after the other, the plug-in's screens that nothing in it opens: the analysis
 * creation dialog, the comparisons dialog, the review page and the reference selector, each with
 * real data, and prints what each returns. The reference selector reads the genome database from
 * the server, which must be running.
 */
public class DialogsExample {

	public static void main(String[] args) throws Exception {
		Display display = new Display();
		Shell shell = new Shell(display);
		IEclipseContext context = EclipseContextFactory.create();
		// The function is called directly, with the interface's name as the key, so no context
		// registration is needed first.
		IWorkflowManager manager = (IWorkflowManager) new WorkflowManagerCreationFunction().compute(context, IWorkflowManager.class.getName());

		createRNADialog analysis = new createRNADialog(shell);
		int code = analysis.open();
		// The jobs are read only when the dialog closed with OK.
		System.out.println("createRNADialog: " + (code == Window.OK ? "OK, jobs " + analysis.getJobs() : "cancelled"));

		// The one-element list from Arrays.asList is copied into an ArrayList because
		// Arrays.asList gives a fixed-size list that cannot grow. This same list object is handed
		// to the configuration further down.
		ArrayList<Pair<String, String>> comparisons = new ArrayList<Pair<String, String>>(Arrays.asList(new Pair<String, String>("control", "treated")));
		// The name "control" appears twice in the group names given to the dialog.
		DEDialog deDialog = new DEDialog(shell, comparisons, new String[] { "control", "treated", "drug", "control" });
		code = deDialog.open();
		StringBuilder pairs = new StringBuilder();
		// The pairs are printed whether the dialog ended with OK or cancel.
		for (Pair<String, String> pair : deDialog.getGroupPairs())
			pairs.append(" (").append(pair.first).append(",").append(pair.second).append(")");
		System.out.println("DEDialog: " + (code == Window.OK ? "OK," : "cancelled,") + pairs);

		DEExperimentConfiguration configuration = new DEExperimentConfiguration(manager);
		configuration.setPipeline(manager.getWorkflowCatalog().createPiplineFromTemplate("13100101", "example"));
		configuration.setReferenceIndex("/data/genome");
		configuration.setRefereneceGTF("/data/genes.gtf");
		// The six files form three R1/R2 pairs. The library names assigned below ("ctrl1",
		// "treat1", "drug1") are the prefixes of these file names.
		configuration.setAllInputFiles(new String[] { "/data/ctrl1_R1.fq", "/data/ctrl1_R2.fq", "/data/treat1_R1.fq", "/data/treat1_R2.fq", "/data/drug1_R1.fq",
				"/data/drug1_R2.fq" });
		configuration.setGroups(new ExperimentGroup[] { new ExperimentGroup("control"), new ExperimentGroup("treated"), new ExperimentGroup("drug") });
		configuration.setGroupAssignment("control", new String[] { "ctrl1" });
		configuration.setGroupAssignment("treated", new String[] { "treat1" });
		configuration.setGroupAssignment("drug", new String[] { "drug1" });
		configuration.setDifferentialExpressionTests(comparisons);
		// The configuration is bound in a child context, which keeps the binding out of the root
		// context. ContextInjectionFactory.make resolves the page's WorkflowConfiguration from
		// this child.
		IEclipseContext pageContext = context.createChild();
		pageContext.set(WorkflowConfiguration.class, configuration);
		ReviewConfigurationPage review = ContextInjectionFactory.make(ReviewConfigurationPage.class, pageContext);
		// A wizard holding only the review page. Because performFinish returns true, Finish closes
		// the dialog with OK.
		Wizard wizard = new Wizard() {
			@Override
			public void addPages() {
				addPage(review);
			}

			@Override
			public boolean performFinish() {
				return true;
			}
		};
		System.out.println("ReviewConfigurationPage: " + (new WizardDialog(shell, wizard).open() == Window.OK ? "finished" : "cancelled"));

		// This dialog reads the genome database through the manager, so the server has to be
		// running.
		ReferenceSelectorDialog references = new ReferenceSelectorDialog(shell, manager);
		System.out.println("ReferenceSelectorDialog: " + (references.open() == Window.OK ? "OK" : "cancelled"));
		display.dispose();
		// System.exit ends the JVM even if threads started by the dialogs are still alive.
		System.exit(0);
	}
}
