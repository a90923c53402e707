/*
 * Registered as an OSGi IContextFunction for the IWorkflowManager context key, so the Eclipse
 * context calls compute when that key is looked up. compute builds the RNA-seq workflow manager.
 * It creates the jobs catalog, workflow catalog, pipeline helper and manager in dependency order,
 * storing each in the context before the next one is made.
 */
package com.calvetro.rnapipelines.workflow.manager;

import com.calvetro.workflow.manager.IWorkflowManager;
import com.calvetro.workflow.manager.JobsCatalog;
import com.calvetro.workflow.manager.PipelinesCreatorHelper;
import com.calvetro.workflow.manager.WorkflowCatalog;
import com.calvetro.workflow.manager.WorkflowManager;
import com.calvetro.workflow.ui.WorkflowSelectionViewfilters;

import org.eclipse.e4.core.contexts.ContextFunction;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IContextFunction;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.InjectorFactory;
import org.osgi.service.component.annotations.Component;

@Component(
		   service=IContextFunction.class,
		   property="service.context.key=com.calvetro.workflow.manager.IWorkflowManager"
		 )
public class WorkflowManagerCreationFunction extends ContextFunction {

	@Override
	public Object compute(IEclipseContext context, String contextKey) {
		// Passes the class loader that loaded RNASeqJobsCatalog, which is this bundle's loader.
		JobsCatalog jobCatalog = new RNASeqJobsCatalog(RNASeqJobsCatalog.class.getClassLoader());
		context.set(JobsCatalog.class, jobCatalog);
		WorkflowCatalog workflowCatalog = new RNASeqWorkflowCatalog();
		context.set(WorkflowCatalog.class, workflowCatalog);
		// ContextInjectionFactory.make resolves injections from the context, so both catalogs must
		// be set first. WorkflowManager is made last so that all three are available to it.
		PipelinesCreatorHelper pipelinesCreatorHelper=ContextInjectionFactory.make(PipelinesCreatorHelper.class,context);
		context.set(PipelinesCreatorHelper.class, pipelinesCreatorHelper);
		IWorkflowManager workflowManager=ContextInjectionFactory.make(WorkflowManager.class,context);
		context.set(IWorkflowManager.class,workflowManager);		
		// Binds the filters type in the default injector, so RNASeqWorkflowFilters is supplied
		// wherever WorkflowSelectionViewfilters is injected after this runs.
		InjectorFactory.getDefault().addBinding(WorkflowSelectionViewfilters.class).implementedBy(RNASeqWorkflowFilters.class);
		return workflowManager;
	}

}
