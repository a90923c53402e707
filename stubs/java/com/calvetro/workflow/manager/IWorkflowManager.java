// Stand-in for the absent workflow framework of the workbench: the workbench's access to catalogs,
// the signed-in user and pipeline submission.
package com.calvetro.workflow.manager;

import com.calvetro.users.UserManager;
import com.calvetro.workflow.ValidationResult;
import com.calvetro.workflow.configuration.IPipelineConfiguration;

public interface IWorkflowManager {

	WorkflowCatalog getWorkflowCatalog();

	UserManager getUserManager();

	ValidationResult submitPipeline(IPipelineConfiguration config);
}
