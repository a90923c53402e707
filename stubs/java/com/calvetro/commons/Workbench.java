// Stand-in for the workbench host: does for this plug-in what the absent workbench does, and no more.
// It reads the settings, builds the host's application model (main window with the directory menu,
// the jobs and pipelines commands, the jobs view descriptor), loads each plug-in named by the
// "plugins" setting (its component's context function, its plugin.xml model fragment and processor),
// and renders the main window: the main menu, a Commands menu of the model's commands that have a
// handler, the Directory view and the parts that EPartService shows.
package com.calvetro.commons;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.jar.Manifest;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.EclipseContextFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.internal.workbench.E4XMIResourceFactory;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.MApplicationElement;
import org.eclipse.e4.ui.model.application.MApplicationFactory;
import org.eclipse.e4.ui.model.application.commands.MCommand;
import org.eclipse.e4.ui.model.application.commands.MCommandParameter;
import org.eclipse.e4.ui.model.application.commands.MCommandsFactory;
import org.eclipse.e4.ui.model.application.commands.MHandler;
import org.eclipse.e4.ui.model.application.commands.MParameter;
import org.eclipse.e4.ui.model.application.commands.impl.CommandsPackageImpl;
import org.eclipse.e4.ui.model.application.descriptor.basic.MPartDescriptor;
import org.eclipse.e4.ui.model.application.descriptor.basic.impl.BasicPackageImpl;
import org.eclipse.e4.ui.model.application.impl.ApplicationPackageImpl;
import org.eclipse.e4.ui.model.application.ui.basic.MBasicFactory;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.basic.MTrimmedWindow;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.model.application.ui.menu.MHandledMenuItem;
import org.eclipse.e4.ui.model.application.ui.menu.MMenu;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuElement;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuFactory;
import org.eclipse.e4.ui.model.fragment.MModelFragments;
import org.eclipse.e4.ui.model.fragment.MStringModelFragment;
import org.eclipse.e4.ui.model.fragment.impl.FragmentPackageImpl;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.calvetro.utils.PreferenceManager;
import com.calvetro.workflow.manager.IWorkflowManager;

public class Workbench {

	public static final String MAIN_WINDOW_ID = "com.calvetro.ui.main.window";
	public static final String JOBS_VIEW_COMMAND = "com.calvetro.workflow.ui.command.show.JobsView";
	public static final String TOOLBOX_PARAMETER = JOBS_VIEW_COMMAND + ".ToolboxId";
	public static final String PIPELINES_VIEW_COMMAND = "com.calvetro.workflow.ui.command.show.AllPipelinesView";
	public static final String JOBS_VIEW_ID = "com.calvetro.workflow.ui.JobsView";
	public static final String PIPELINES_VIEW_ID = "com.calvetro.workflow.ui.AllPipelinesView";
	static final String HOST = "bundleclass://com.calvetro.workbench/";

	public final IEclipseContext context = EclipseContextFactory.create("workbench");
	public final MApplication application;
	public final MTrimmedWindow window;
	CTabFolder parts;
	Shell shell;

	public Workbench() throws Exception {
		ApplicationPackageImpl.eINSTANCE.eClass();
		FragmentPackageImpl.eINSTANCE.eClass();
		application = MApplicationFactory.INSTANCE.createApplication();
		application.setElementId("com.calvetro.application");
		window = MBasicFactory.INSTANCE.createTrimmedWindow();
		window.setElementId(MAIN_WINDOW_ID);
		window.setLabel("Workbench");
		application.getChildren().add(window);
		MMenu mainMenu = MMenuFactory.INSTANCE.createMenu();
		window.setMainMenu(mainMenu);
		MMenu directory = MMenuFactory.INSTANCE.createMenu();
		directory.setElementId(IGPROApp.UI_DIRECTORY_MENU_ID);
		directory.setLabel("Directory");
		mainMenu.getChildren().add(directory);
		MCommand refresh = command("com.calvetro.ui.command.directory.refresh", "Refresh Directory", HostHandlers.RefreshDirectory.class);
		directory.getChildren().add(item("Refresh", refresh));
		MCommand jobsView = command(JOBS_VIEW_COMMAND, "Show Jobs View", HostHandlers.ShowJobsView.class);
		MCommandParameter toolbox = MCommandsFactory.INSTANCE.createCommandParameter();
		toolbox.setElementId(TOOLBOX_PARAMETER);
		toolbox.setName("ToolboxId");
		toolbox.setOptional(true);
		jobsView.getParameters().add(toolbox);
		command(PIPELINES_VIEW_COMMAND, "Show All Pipelines", HostHandlers.ShowAllPipelines.class);
		application.getDescriptors().add(descriptor(JOBS_VIEW_ID, "Step by Step", "com.calvetro.workflow.ui.JobsView"));
		application.getDescriptors().add(descriptor(PIPELINES_VIEW_ID, "Pipeline Mode", "com.calvetro.workflow.ui.AllPipelinesView"));

		context.set(MApplication.class, application);
		context.set(MWindow.class, window);
		context.set(GRPOApplication.class, new GRPOApplication());
		context.set(EModelService.class, modelService());
		context.set(EPartService.class, partService());
		context.set(Workbench.class, this);
		for (String plugin : PreferenceManager.getInstance().get("plugins", "").split(","))
			if (!plugin.trim().isEmpty())
				loadPlugin(plugin.trim());
	}

	private MCommand command(String id, String name, Class<?> handlerClass) {
		MCommand command = MCommandsFactory.INSTANCE.createCommand();
		command.setElementId(id);
		command.setCommandName(name);
		application.getCommands().add(command);
		MHandler handler = MCommandsFactory.INSTANCE.createHandler();
		handler.setCommand(command);
		handler.setContributionURI(HOST + handlerClass.getName());
		application.getHandlers().add(handler);
		return command;
	}

	private static MHandledMenuItem item(String label, MCommand command) {
		MHandledMenuItem item = MMenuFactory.INSTANCE.createHandledMenuItem();
		item.setLabel(label);
		item.setCommand(command);
		return item;
	}

	private static MPartDescriptor descriptor(String id, String label, String className) {
		MPartDescriptor descriptor = org.eclipse.e4.ui.model.application.descriptor.basic.MBasicFactory.INSTANCE.createPartDescriptor();
		descriptor.setElementId(id);
		descriptor.setLabel(label);
		descriptor.setContributionURI(HOST + className);
		return descriptor;
	}

	/** Loads the plug-in whose manifest has the symbolic name: component, model fragment, processor. */
	void loadPlugin(String symbolicName) throws Exception {
		ClassLoader loader = Workbench.class.getClassLoader();
		Enumeration<URL> manifests = loader.getResources("META-INF/MANIFEST.MF");
		while (manifests.hasMoreElements()) {
			URL url = manifests.nextElement();
			Manifest manifest;
			try (InputStream in = url.openStream()) {
				manifest = new Manifest(in);
			}
			String name = manifest.getMainAttributes().getValue("Bundle-SymbolicName");
			if (name == null || !name.split(";")[0].trim().equals(symbolicName))
				continue;
			String root = url.toString().substring(0, url.toString().length() - "META-INF/MANIFEST.MF".length());
			String components = manifest.getMainAttributes().getValue("Service-Component");
			for (String component : components == null ? new String[0] : components.split(","))
				registerComponent(new URL(root + component.trim()), loader);
			// Only the first extension element of plugin.xml is read, and its point attribute is
			// not checked, unlike Eclipse, which merges the fragments and runs the processors of
			// every extension to its model extension point.
			Element extension = (Element) parse(new URL(root + "plugin.xml")).getElementsByTagName("extension").item(0);
			NodeList fragments = extension.getElementsByTagName("fragment");
			for (int i = 0; i < fragments.getLength(); i++)
				mergeFragment(new URL(root + ((Element) fragments.item(i)).getAttribute("uri")));
			// The processors run only after every fragment of the extension is merged, because the
			// beforefragment attribute is not read; Eclipse honours that attribute when ordering
			// processors and fragments.
			NodeList processors = extension.getElementsByTagName("processor");
			for (int i = 0; i < processors.getLength(); i++) {
				Object processor = ContextInjectionFactory.make(loader.loadClass(((Element) processors.item(i)).getAttribute("class")), context);
				ContextInjectionFactory.invoke(processor, Execute.class, context);
			}
			return;
		}
		throw new IllegalStateException("No plug-in " + symbolicName + " on the class path");
	}

	private static Document parse(URL url) throws Exception {
		try (InputStream in = url.openStream()) {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
		}
	}

	/** A context function component is set in the context under its service.context.key. */
	private void registerComponent(URL xml, ClassLoader loader) throws Exception {
		Document doc = parse(xml);
		String key = null;
		NodeList properties = doc.getElementsByTagName("property");
		for (int i = 0; i < properties.getLength(); i++)
			if (((Element) properties.item(i)).getAttribute("name").equals("service.context.key"))
				key = ((Element) properties.item(i)).getAttribute("value");
		String implementation = ((Element) doc.getElementsByTagName("implementation").item(0)).getAttribute("class");
		// The implementation class is built with its public no-argument constructor and set
		// straight into the workbench context under its service.context.key. The component's
		// references, activation and service declarations are not read, unlike OSGi Declarative
		// Services, through which Eclipse picks up registered context functions.
		context.set(key, loader.loadClass(implementation).getConstructor().newInstance());
	}

	private void mergeFragment(URL url) throws Exception {
		ResourceSetImpl resources = new ResourceSetImpl();
		resources.getResourceFactoryRegistry().getExtensionToFactoryMap().put("*", new E4XMIResourceFactory());
		resources.getPackageRegistry().put(CommandsPackageImpl.eNS_URI, CommandsPackageImpl.eINSTANCE);
		resources.getPackageRegistry().put(BasicPackageImpl.eNS_URI, BasicPackageImpl.eINSTANCE);
		Resource resource = resources.createResource(URI.createURI(url.toString()));
		try (InputStream in = url.openStream()) {
			resource.load(in, null);
		}
		MModelFragments fragments = (MModelFragments) resource.getContents().get(0);
		for (Object each : fragments.getFragments()) {
			MStringModelFragment fragment = (MStringModelFragment) each;
			String parentId = fragment.getParentElementId();
			// Only the exact parent id "xpath:/" is treated as an XPath, naming the application.
			// Any other parent id is looked up as a plain element id, whereas Eclipse evaluates
			// other xpath: expressions as well.
			EObject parent = (EObject) (parentId.equals("xpath:/") ? application : find(parentId, application));
			EStructuralFeature feature = parent.eClass().getEStructuralFeature(fragment.getFeaturename());
			@SuppressWarnings("unchecked")
			List<Object> list = (List<Object>) parent.eGet(feature);
			// The fragment's elements are always appended at the end of the parent's list, because
			// its positionInList is not read, unlike Eclipse's model assembler, which places them
			// by it.
			list.addAll(new ArrayList<Object>(fragment.getElements()));
		}
	}

	/** The model element with the id under the root, or null. */
	public static MApplicationElement find(String id, Object root) {
		List<MApplicationElement> found = findElements(root, id, MApplicationElement.class);
		return found.isEmpty() ? null : found.get(0);
	}

	public static <T> List<T> findElements(Object root, String id, Class<T> type) {
		List<T> found = new ArrayList<T>();
		List<EObject> all = new ArrayList<EObject>(Collections.singletonList((EObject) root));
		for (Iterator<EObject> it = ((EObject) root).eAllContents(); it.hasNext();)
			all.add(it.next());
		for (EObject element : all)
			if (type.isInstance(element) && (id == null || id.equals(((MApplicationElement) element).getElementId())))
				found.add(type.cast(element));
		return found;
	}

	/** The part of EModelService the plug-in calls: find and findElements. */
	private EModelService modelService() {
		// The proxy answers only find and the four-argument findElements, and any other
		// EModelService call throws UnsupportedOperationException. The fourth findElements
		// argument, the tags to match, is ignored, whereas Eclipse's EModelService also filters
		// the found elements by those tags.
		return (EModelService) Proxy.newProxyInstance(EModelService.class.getClassLoader(), new Class<?>[] { EModelService.class }, (proxy, method, args) -> {
			if (method.getName().equals("find"))
				return find((String) args[0], args[1]);
			if (method.getName().equals("findElements") && args.length == 4)
				return findElements(args[0], (String) args[1], (Class<?>) args[2]);
			throw new UnsupportedOperationException("EModelService." + method.getName());
		});
	}

	/** The part of EPartService the plug-in and host call: createPart and showPart. */
	private EPartService partService() {
		// Only createPart and showPart with an MPart are answered. showPart given an id throws
		// UnsupportedOperationException here, while Eclipse's EPartService finds or creates the
		// part for that id. The PartState argument is ignored, so a shown part is always created
		// and selected as if ACTIVATE were asked.
		return (EPartService) Proxy.newProxyInstance(EPartService.class.getClassLoader(), new Class<?>[] { EPartService.class }, (proxy, method, args) -> {
			if (method.getName().equals("createPart"))
				return createPart((String) args[0]);
			if (method.getName().equals("showPart") && args[0] instanceof MPart)
				return showPart((MPart) args[0]);
			throw new UnsupportedOperationException("EPartService." + method.getName());
		});
	}

	public MPart createPart(String descriptorId) {
		for (MPartDescriptor descriptor : application.getDescriptors())
			if (descriptor.getElementId().equals(descriptorId)) {
				MPart part = MBasicFactory.INSTANCE.createPart();
				part.setElementId(descriptor.getElementId());
				part.setLabel(descriptor.getLabel());
				part.setIconURI(descriptor.getIconURI());
				part.setContributionURI(descriptor.getContributionURI());
				return part;
			}
		return null;
	}

	/** Makes the part's object by injection in a tab of the main window (once), then selects it. */
	public MPart showPart(MPart part) throws Exception {
		if (part.getObject() == null) {
			if (part.getParent() == null)
				window.getChildren().add(part);
			CTabItem tab = new CTabItem(parts, SWT.CLOSE);
			tab.setImage(icon(part.getIconURI()));
			Composite container = new Composite(parts, SWT.NONE);
			container.setLayout(new FillLayout());
			tab.setControl(container);
			tab.setData(part);
			IEclipseContext partContext = context.createChild(part.getElementId());
			partContext.set(Composite.class, container);
			partContext.set(MPart.class, part);
			part.setContext(partContext);
			part.setObject(ContextInjectionFactory.make(contributionClass(part.getContributionURI()), partContext));
			// The label as the view left it (a view may name itself); "&" is shown, not a mnemonic.
			tab.setText(part.getLabel().replace("&", "&&"));
			tab.addDisposeListener(e -> {
				window.getChildren().remove(part);
				part.setObject(null);
				partContext.dispose();
				container.dispose();
			});
			container.layout(true, true);
		}
		for (CTabItem tab : parts.getItems())
			if (tab.getData() == part)
				parts.setSelection(tab);
		return part;
	}

	private static Class<?> contributionClass(String uri) throws ClassNotFoundException {
		// Only the class name after the last slash is used, and it is loaded with this class's own
		// loader. The bundle named in the bundleclass URI is ignored, unlike Eclipse, which loads
		// the class from that bundle.
		return Workbench.class.getClassLoader().loadClass(uri.substring(uri.lastIndexOf('/') + 1));
	}

	/** A bundle icon (platform:/plugin/bundle/path) from the class path. */
	private Image icon(String uri) {
		if (uri == null || !uri.startsWith("platform:/plugin/"))
			return null;
		String path = uri.substring("platform:/plugin/".length());
		try (InputStream in = Workbench.class.getClassLoader().getResourceAsStream(path.substring(path.indexOf('/') + 1))) {
			return in == null ? null : new Image(Display.getCurrent(), in);
		} catch (Exception ex) {
			return null;
		}
	}

	/** Runs the command through its handler, with the parameters in the handler's context. */
	public Object execute(MCommand command, Map<String, String> parameters) throws Exception {
		for (MHandler handler : application.getHandlers()) {
			if (handler.getCommand() != command)
				continue;
			if (handler.getObject() == null)
				handler.setObject(ContextInjectionFactory.make(contributionClass(handler.getContributionURI()), context));
			IEclipseContext executionContext = context.createChild();
			parameters.forEach(executionContext::set);
			Object result = null;
			if (!Boolean.FALSE.equals(ContextInjectionFactory.invoke(handler.getObject(), CanExecute.class, executionContext, true)))
				result = ContextInjectionFactory.invoke(handler.getObject(), Execute.class, executionContext);
			executionContext.dispose();
			return result;
		}
		throw new IllegalStateException("No handler for " + command.getElementId());
	}

	/** The model's commands that have a handler. */
	public List<MCommand> getHandledCommands() {
		List<MCommand> commands = new ArrayList<MCommand>();
		for (MCommand command : application.getCommands())
			for (MHandler handler : application.getHandlers())
				if (handler.getCommand() == command && !commands.contains(command))
					commands.add(command);
		return commands;
	}

	/** Renders the main window and its main menu, with the Directory view beside the parts. */
	public Shell open(Display display) {
		context.get(IWorkflowManager.class);
		shell = new Shell(display);
		shell.setText(window.getLabel());
		shell.setLayout(new FillLayout());
		Menu bar = new Menu(shell, SWT.BAR);
		for (MMenuElement element : window.getMainMenu().getChildren())
			render(element, bar);
		MenuItem commandsItem = new MenuItem(bar, SWT.CASCADE);
		commandsItem.setText("Commands");
		Menu commands = new Menu(shell, SWT.DROP_DOWN);
		commandsItem.setMenu(commands);
		for (MCommand command : getHandledCommands()) {
			MenuItem item = new MenuItem(commands, SWT.PUSH);
			item.setText(command.getCommandName() == null ? command.getElementId() : command.getCommandName());
			item.addListener(SWT.Selection, e -> run(command, Collections.emptyMap()));
		}
		shell.setMenuBar(bar);
		SashForm sash = new SashForm(shell, SWT.HORIZONTAL);
		IEclipseContext directoryContext = context.createChild("directory");
		directoryContext.set(Composite.class, new Composite(sash, SWT.NONE));
		((Composite) directoryContext.get(Composite.class)).setLayout(new FillLayout());
		context.set(DirectoryView.class, ContextInjectionFactory.make(DirectoryView.class, directoryContext));
		parts = new CTabFolder(sash, SWT.BORDER | SWT.TOP);
		sash.setWeights(new int[] { 1, 4 });
		shell.setSize(1400, 900);
		shell.open();
		return shell;
	}

	private void render(MMenuElement element, Menu menu) {
		if (!element.isToBeRendered())
			return;
		if (element instanceof MMenu) {
			MenuItem cascade = new MenuItem(menu, SWT.CASCADE);
			cascade.setText(element.getLabel());
			Menu sub = new Menu(menu);
			cascade.setMenu(sub);
			for (MMenuElement child : ((MMenu) element).getChildren())
				render(child, sub);
		} else if (element instanceof MHandledMenuItem) {
			MHandledMenuItem handled = (MHandledMenuItem) element;
			MenuItem item = new MenuItem(menu, SWT.PUSH);
			item.setText(element.getLabel());
			item.addListener(SWT.Selection, e -> {
				Map<String, String> parameters = new java.util.HashMap<String, String>();
				for (MParameter parameter : handled.getParameters())
					parameters.put(parameter.getName(), parameter.getValue());
				run(handled.getCommand(), parameters);
			});
		}
	}

	private void run(MCommand command, Map<String, String> parameters) {
		try {
			execute(command, parameters);
		} catch (Exception ex) {
			ex.printStackTrace();
			MessageDialog.openError(shell, "Command failed", String.valueOf(ex));
		}
	}

	/** The workbench's start: java com.calvetro.commons.Workbench [command ids to run at start]. */
	public static void main(String[] args) throws Exception {
		Display display = new Display();
		Workbench workbench = new Workbench();
		Shell shell = workbench.open(display);
		for (String id : Arrays.asList(args)) {
			MCommand command = (MCommand) find(id.split("=")[0], workbench.application);
			Map<String, String> parameters = new java.util.HashMap<String, String>();
			if (id.contains("="))
				parameters.put(TOOLBOX_PARAMETER, id.split("=")[1]);
			workbench.run(command, parameters);
		}
		while (!shell.isDisposed())
			if (!display.readAndDispatch())
				display.sleep();
		display.dispose();
		System.exit(0);
	}
}
