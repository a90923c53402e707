// Stand-in for the absent workflow framework of the workbench: made by injection and kept in the
// context; the plug-in calls none of its members.
package com.calvetro.workflow.manager;

public class PipelinesCreatorHelper {
}
