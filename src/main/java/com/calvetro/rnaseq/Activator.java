package com.calvetro.rnaseq;

import org.eclipse.e4.core.contexts.EclipseContextFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.ui.workbench.IWorkbench;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;

public class Activator implements BundleActivator {

	public static String BUNDLE_ID = "com.calvetro.rnaseq.plugin";

	/**
	 * Resolves the application context through the IWorkbench in this bundle's OSGi service
	 * context. It only works once a workbench has been registered there; before that, the chained
	 * call has nothing to read from.
	 */
	public static IEclipseContext getEclipseContext() {
		FrameworkUtil.getBundle(Activator.class);
		// We get the bundle's context, then get the Equinox service context
		IEclipseContext serviceContext = EclipseContextFactory
				.getServiceContext(FrameworkUtil.getBundle(Activator.class)
						.getBundleContext());
		// The IWorkbench instance in the service context gives access to the
		// application context
		IEclipseContext eclipseContext = serviceContext.get(IWorkbench.class)
				.getApplication().getContext();

		return eclipseContext;
	}

	public Activator() {
	}

	public void start(BundleContext context) throws Exception {
	}

	public void stop(BundleContext context) throws Exception {
	}

}
