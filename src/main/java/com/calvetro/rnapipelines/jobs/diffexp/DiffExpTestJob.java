/*
 * Checks a differential-expression job's group-comparison setting against its group labels before
 * the job runs. isValid combines the parent's check with validateGroupToCompare. That method reads
 * the comparison string from a workflow variable, checks its format, then looks up each named
 * group in the newline-separated label list. When a check fails, it records an error message on
 * the variable.
 */
package com.calvetro.rnapipelines.jobs.diffexp;

import com.calvetro.workflow.WorkflowJob;

public class DiffExpTestJob extends WorkflowJob {
    public static final String INPUT_GROUPS_TO_COMPARE = "INPUT_GROUPS_TO_COMPARE";
    public static final String INPUT_GROUP_LABLES = "INPUT_GROUPS";

    @Override
    public boolean isValid() {
        boolean valid = super.isValid();
        // The &= keeps a parent failure, and the group check still runs so its message is set.
        valid &= validateGroupToCompare(INPUT_GROUPS_TO_COMPARE, getVariable(INPUT_GROUP_LABLES).getValue());
        return valid;
    }

    protected boolean validateGroupToCompare(String var_GROUPS_TO_COMPARE, String groups) {
        String groupsToCompare = getVariable(var_GROUPS_TO_COMPARE).getValue();
        // An empty comparison string means no comparisons, so it passes.
        if (groupsToCompare.isEmpty()) {
            return true;
        }
        // match group-comparison : pairs of word characters separated by comma, pairs separated by -
        if (groupsToCompare.matches("(\\w+,\\w+)(-\\w+,\\w+)*")) {

            if (!groups.isEmpty()) {
                try {
                    // Splitting on an optional carriage return handles both LF and CRLF line
                    // endings.
                    String groupList[] = groups.split("\\r?\\n");
                    String compareList[] = groupsToCompare.split("-");
                    for (String comparison : compareList) {
                        String groupInComparison[] = comparison.split(",");
                        // For "a,b-c,d", the pairs "a,b" and "c,d" are checked, and all four names
                        // must equal whole lines of the group list.
                        if (!(searchList(groupList, groupInComparison[0]) && searchList(groupList, groupInComparison[1]))) {
                            getVariable(var_GROUPS_TO_COMPARE).setExternalErrMsg(("Can not match The given group comparisons with the Group List"));
                            return false;
                        }
                    }
                    return true;
                } catch (Exception ex) {
                    getVariable(var_GROUPS_TO_COMPARE).setExternalErrMsg(("Can not match The given group comparisons with the Group List"));
                    return false;
                }
            }else {
                //nothing to do
                return true;
            }
        }

        // Reached only for a non-empty string that fails the format pattern.
        getVariable(var_GROUPS_TO_COMPARE).setExternalErrMsg(("The given input is not valid format of the group comparison"));
        return false;
    }

    /**
     * Exact, case-sensitive linear scan.
     */
    private boolean searchList(String groupList[], String key) {

        for (String item : groupList) {
            if (key.equals(item)) {
                return true;
            }
        }
        return false;
    }
}
