// Stand-in for the workbench's constants. Pipeline programs live on the server under
// $PIPELINE_HOME (default /opt/pipelines), resolved when the script runs.
package com.calvetro.utils;

public class Constants {

	public static final String PIPELINE_BASE_PATH = "${PIPELINE_HOME:-/opt/pipelines}/";
	public static final String MODULE_NAME = "RNA-seq";
}
