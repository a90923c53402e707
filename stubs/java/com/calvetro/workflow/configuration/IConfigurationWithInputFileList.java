// Stand-in for the absent workflow framework of the workbench: a configuration that keeps a list of
// input files.
package com.calvetro.workflow.configuration;

public interface IConfigurationWithInputFileList {

	void setAllInputFiles(String[] files);
}
