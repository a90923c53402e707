/*
 * Ids for the experiment configuration view and the command that shows it; the handler uses the
 * view id to look up or create the part.
 */
package com.calvetro.rnaseq;

public class RNASeqUI {
	public static final String EXPERIMENT_CONFIGURATION_VIEW_SHOW_COMMAND_ID = "com.calvetro.rnaseq.command.show.ExperimentConfigurationView";
	public static final String EXPERIMENT_CONFIGURATION_VIEW_ID = "com.calvetro.rnaseq.views.ExperimentConfigurationView";
}
