/*
 * Deprecated empty class with no members or behavior.
 */
package com.calvetro.rnapipelines.workflow.manager;

@Deprecated
public class RNAseqWorkflowManager {

}
