// Stand-in for the absent workflow framework of the workbench: initialises the injected catalogs and
// submits pipelines and jobs to the server stand-in, which keeps each script under the user's folder.
package com.calvetro.workflow.manager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import com.calvetro.users.UserManager;
import com.calvetro.utils.PreferenceManager;
import com.calvetro.workflow.IValidationResult;
import com.calvetro.workflow.ValidationResult;
import com.calvetro.workflow.Workflow;
import com.calvetro.workflow.configuration.IPipelineConfiguration;

public class WorkflowManager implements IWorkflowManager {

	/** Return code of a submission whose pipeline parameters need editing. */
	public static final int CODE_INVALID_PARAMETERS = -200;

	@Inject
	JobsCatalog jobsCatalog;
	@Inject
	WorkflowCatalog workflowCatalog;
	@Inject
	PipelinesCreatorHelper pipelinesCreatorHelper;
	final UserManager userManager = new UserManager();

	@PostConstruct
	void init() {
		workflowCatalog.workflowManager = this;
		workflowCatalog.jobsCatalog = jobsCatalog;
		workflowCatalog.initCatalog();
		workflowCatalog.setConfigurationImlp();
	}

	@Override
	public WorkflowCatalog getWorkflowCatalog() {
		return workflowCatalog;
	}

	@Override
	public UserManager getUserManager() {
		return userManager;
	}

	@Override
	public ValidationResult submitPipeline(IPipelineConfiguration config) {
		IValidationResult check = config.validate();
		if (!check.isOK())
			return new ValidationResult(1, -1, check.getMessage());
		Workflow pipeline = config.getPipeline();
		if (pipeline == null)
			return new ValidationResult(2, -1, "No pipeline is selected.");
		String script = pipeline.getScript();
		if (script == null)
			return new ValidationResult(3, CODE_INVALID_PARAMETERS, pipeline.getFirstErrorMsg());
		return submitScript(pipeline.getWorkflowId(), script);
	}

	/** Writes the script under the user's folder in the server's root; no cluster runs it. */
	public static ValidationResult submitScript(String name, String script) {
		PreferenceManager settings = PreferenceManager.getInstance();
		File folder = new File(settings.get("server_root", "server-root"), settings.get("ssh_user", "") + "/jobs");
		String stamp = new SimpleDateFormat("yyyyMMdd-HHmmss-SSS").format(new Date());
		File file = new File(folder, name.replaceAll("[^A-Za-z0-9_.-]", "_") + "_" + stamp + ".sh");
		try {
			folder.mkdirs();
			Files.write(file.toPath(), script.getBytes(StandardCharsets.UTF_8));
		} catch (Exception ex) {
			return new ValidationResult(5, -1, "The server did not take the script: " + ex.getMessage());
		}
		ValidationResult result = new ValidationResult();
		result.errMsg = file.getPath();
		return result;
	}
}
