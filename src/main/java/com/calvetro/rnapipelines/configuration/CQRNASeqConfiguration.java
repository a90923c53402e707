/*
 * Holds experiment groups (conditions) and the libraries assigned to each, checks that at least
 * one group exists, and writes group and tool settings into the pipeline's jobs. Groups are
 * registered with addGroup or setGroups, then libraries are attached with setGroupAssignment.
 * Later, feedWorkflow turns those assignments into one condition line per library on the startup
 * job. Tool options from the inherited variables are copied into trimming and mapper jobs only
 * when the pipeline metadata carries the matching tag. onSettingWorkflow makes a GTF required for
 * pipelines tagged htseq.
 */
package com.calvetro.rnapipelines.configuration;

import com.calvetro.shared.MappingPipelineConfiguration;
import com.calvetro.workflow.IValidationResult;
import com.calvetro.workflow.ValidationResult;
import com.calvetro.workflow.WorkflowJob;
import com.calvetro.workflow.WorkflowStartupJob;
import com.calvetro.workflow.configuration.IConfigurationWithGroups;
import com.calvetro.workflow.groups.ExperimentGroup;
import com.calvetro.workflow.manager.IWorkflowManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CQRNASeqConfiguration extends MappingPipelineConfiguration implements IConfigurationWithGroups {
  /**
   * Groups in insertion order; getGroups returns them in this order.
   */
  ArrayList<ExperimentGroup> groups = new ArrayList<ExperimentGroup>();
  /**
   * Label-to-group lookup, used by DEExperimentConfiguration to turn label pairs back into groups.
   */
  HashMap<String, ExperimentGroup> groupsMap = new HashMap<String, ExperimentGroup>();
  /**
   * Group label to library names. Each label gets an empty list when its group is added, so
   * setGroupAssignment can only append to labels that are already registered.
   */
  HashMap<String, ArrayList<String>> groupAssignments = new HashMap<String, ArrayList<String>>();

  HashMap<String, String> libToConditions;

  public CQRNASeqConfiguration(IWorkflowManager workflowManager) {
    super(workflowManager);

  }

  @Override
  public IValidationResult validate() {
    // Parent checks run first and any failure is returned as is, so the group check only reports
    // once everything inherited has passed.
    IValidationResult res = super.validate();
    if (!res.isOK())
      return res;

    // check groups
    String errMsg = "";

    // An empty group list fails validation; groups with no libraries assigned are not checked
    // here.
    if (groups.size() == 0) {
      errMsg = "No Library Groups/Condition provided.";
    }

    if (!errMsg.isEmpty())
      return new ValidationResult(4, -1, errMsg);

    return res;
  }

  @Override
  public IValidationResult feedWorkflow() {

    // feed from parent
    IValidationResult validation = super.feedWorkflow();
    if (!validation.isOK())
      return validation;

    WorkflowStartupJob startJob = pipeline.getStartupJob();

    // Inverts the assignments into library-to-label. If a library is listed under two labels,
    // whichever label the HashMap visits last wins, and that order is unspecified.
    HashMap<String, String> libToConditions = new HashMap<String, String>();

    for (String group : groupAssignments.keySet()) {
      List<String> groupAssigment = groupAssignments.get(group);
      for (String sample : groupAssigment) {
        libToConditions.put(sample, group);
      }
    }

    // one condition line per library, in library order
    String conditionsVarValue = "";
    // Example: libraries L1, L2, L3, with A holding L1 and L3 and B holding L2, give "A\nB\nA\n".
    // A library missing from every group adds the text null on its line.
    for (String lib : getLibrary()) {
      conditionsVarValue += libToConditions.get(lib) + "\n";
    }

    // The string is empty only when getLibrary yields no libraries; in that case INPUT_GROUPS
    // keeps whatever value it already had.
    if (!conditionsVarValue.isEmpty())
      startJob.setValue("INPUT_GROUPS", conditionsVarValue);

    // Each option is copied only when its key exists in variables, so unset keys leave the job's
    // current value in place.
    if (pipeline.getMetadata().hasTag("CUTADAPT")) {
      if (variables.containsKey("5AD")) {
        String value = variables.getProperty("5AD");
        pipeline.getJobByType("CUTADAPT").setValue("INPUT_5_ADAPTERS", value);
      }
      if (variables.containsKey("3AD")) {
        String value = variables.getProperty("3AD");
        pipeline.getJobByType("CUTADAPT").setValue("INPUT_3_ADAPTERS", value);
      }
      if (variables.containsKey("53AD")) {
        String value = variables.getProperty("53AD");
        pipeline.getJobByType("CUTADAPT").setValue("INPUT_5_3_ADAPTERS", value);
      }
      if (variables.containsKey("MIN")) {
        String value = variables.getProperty("MIN");
        pipeline.getJobByType("CUTADAPT").getVariableByCMDSwitch("-m").setValue(value);
      }
      if (variables.containsKey("MAX")) {
        String value = variables.getProperty("MAX");
        pipeline.getJobByType("CUTADAPT").getVariableByCMDSwitch("-M").setValue(value);
      }
      if (variables.containsKey("PR")) {
        String value = variables.getProperty("PR");
        pipeline.getJobByType("CUTADAPT").setValue("OPTION_PR_FILTER", value);
      }

    }

    // MIN, MAX and PR feed both trimmers; here they map to prinseq's own length switches.
    if (pipeline.getMetadata().hasTag("PRINSEQ")) {
      if (variables.containsKey("MIN")) {
        String value = variables.getProperty("MIN");
        pipeline.getJobByType("PRINSEQ").getVariableByCMDSwitch("-min_len").setValue(value);
      }
      if (variables.containsKey("MAX")) {
        String value = variables.getProperty("MAX");
        pipeline.getJobByType("PRINSEQ").getVariableByCMDSwitch("-max_len").setValue(value);
      }
      if (variables.containsKey("PR")) {
        String value = variables.getProperty("PR");
        pipeline.getJobByType("PRINSEQ").setValue("OPTION_PR_FILTER", value);
      }
    }

    // RM goes to the OPTION_RM variable of each mapper whose tag is present, and each tag is
    // checked separately.
    if (pipeline.getMetadata().hasTag("Tophat")) {
      WorkflowJob mapper = pipeline.getJobByType("Tophat");
      if (variables.containsKey("RM")) {
        String value = variables.getProperty("RM");
        mapper.getVariable("OPTION_RM").setValue(value);
      }
    }


    if (pipeline.getMetadata().hasTag("Bowtie2")) {
      WorkflowJob mapper = pipeline.getJobByType("Bowtie2");
      if (variables.containsKey("RM")) {
        String value = variables.getProperty("RM");
        mapper.getVariable("OPTION_RM").setValue(value);
      }
    }

    if (pipeline.getMetadata().hasTag("hisat2")) {
      WorkflowJob mapper = pipeline.getJobByType("hisat2");
      if (variables.containsKey("RM")) {
        String value = variables.getProperty("RM");
        mapper.getVariable("OPTION_RM").setValue(value);
      }
    }

    if (pipeline.getMetadata().hasTag("bwa")) {
      WorkflowJob mapper = pipeline.getJobByType("bwa");
      if (variables.containsKey("RM")) {
        String value = variables.getProperty("RM");
        mapper.getVariable("OPTION_RM").setValue(value);
      }
    }



    // Paired-end settings are applied only when isPairEnd is true; the key names come from
    // RNASeqConfigurationParser constants.
    if (isPairEnd()) {
      if (pipeline.getMetadata().hasTag("Tophat")) {
        WorkflowJob mapper = pipeline.getJobByType("Tophat");
        if (variables.containsKey(RNASeqConfigurationParser.CONFIG_VARNAME_MATE_INNER_DIST)) {
          String value = variables.getProperty(RNASeqConfigurationParser.CONFIG_VARNAME_MATE_INNER_DIST);
          mapper.getVariableByCMDSwitch("--mate-inner-dist").setValue(value);
        }
        if (variables.containsKey(RNASeqConfigurationParser.CONFIG_VARNAME_MATE_STD_DEV)) {
          String value = variables.getProperty(RNASeqConfigurationParser.CONFIG_VARNAME_MATE_STD_DEV);
          mapper.getVariableByCMDSwitch("--mate-std-dev").setValue(value);
        }
        if (variables.containsKey("RM")) {
          String value = variables.getProperty("RM");
          mapper.getVariable("OPTION_RM").setValue(value);
        }
      }
      if (pipeline.getMetadata().hasTag("Bowtie2")) {
        WorkflowJob mapper = pipeline.getJobByType("Bowtie2");
        if (variables.containsKey(RNASeqConfigurationParser.CONFIG_VARNAME_ALIGNMENT_PAIRS_ORIENTATION)) {
          String value = variables.getProperty(RNASeqConfigurationParser.CONFIG_VARNAME_ALIGNMENT_PAIRS_ORIENTATION);
          mapper.getVariable("INPUT_MAPPING_ORIENTATION").setValue(value);
        }
        if (variables.containsKey(RNASeqConfigurationParser.CONFIG_VARNAME_MAX_INSERT)) {
          String value = variables.getProperty(RNASeqConfigurationParser.CONFIG_VARNAME_MAX_INSERT);
          mapper.getVariableByCMDSwitch("-X").setValue(value);
        }
        if (variables.containsKey(RNASeqConfigurationParser.CONFIG_VARNAME_MIN_INSERT)) {
          String value = variables.getProperty(RNASeqConfigurationParser.CONFIG_VARNAME_MIN_INSERT);
          mapper.getVariableByCMDSwitch("-I").setValue(value);
        }
        if (variables.containsKey("RM")) {
          String value = variables.getProperty("RM");
          mapper.getVariable("OPTION_RM").setValue(value);
        }
      }
    }

    // Returns the parent's feed result; nothing in this method changes it.
    return validation;
  }

  @Override
  protected void onSettingWorkflow() {
    super.onSettingWorkflow();

    // For htseq, the inherited flags are set so a GTF is used and is not optional.
    if (pipeline.getMetadata().hasTag("htseq")) {
      withGTF = true;
      optionalGTF = false;
    }
  }


  /**
   * Replaces the group list and assignments, so earlier assignments are dropped. Entries already
   * in groupsMap are kept, and addGroup overwrites any repeated label.
   */
  public void setGroups(ExperimentGroup[] groups) {
    this.groups.clear();
    this.groupAssignments.clear();
    for (ExperimentGroup group : groups) {
      addGroup(group);
    }
  }

  public ExperimentGroup[] getGroups() {
    return groups.toArray(new ExperimentGroup[0]);
  }

  /**
   * Adding a label that already exists replaces its assignment list with an empty one and points
   * groupsMap at the new group, while groups keeps both entries.
   */
  public void addGroup(ExperimentGroup group) {
    groups.add(group);
    groupAssignments.put(group.getGroupLabel(), new ArrayList<String>());
    groupsMap.put(group.getGroupLabel(), group);
  }

  /**
   * The label must have been registered by addGroup first; otherwise the lookup gives null and add
   * throws NullPointerException. Samples are appended, so repeated calls accumulate entries,
   * duplicates included.
   */
  public void setGroupAssignment(String group, String[] samples) {
    for (String sample : samples) {
      groupAssignments.get(group).add(sample);
    }
  }

  /**
   * Builds new lists per label, so callers can edit the result without changing the stored
   * assignments.
   */
  public HashMap<String, List<String>> getGroupAssignments() {
    HashMap<String, List<String>> groupAssignmentsCopy = new HashMap<String, List<String>>();
    for (String group : groupAssignments.keySet()) {
      groupAssignmentsCopy.put(group, new ArrayList<>());
      for (String sample : groupAssignments.get(group))
        groupAssignmentsCopy.get(group).add(sample);
    }

    return groupAssignmentsCopy;

  }


  /**
   * Throws NullPointerException for a label that was never added.
   */
  public String[] getGroupAssignments(String group) {
    return groupAssignments.get(group).toArray(new String[0]);
  }

  /**
   * Always false for this configuration.
   */
  public boolean isFixedGroups() {
    return false;

  }

}
