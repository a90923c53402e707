/*
 * Extends the group configuration with a list of differential expression tests, each a pair of
 * groups to compare, and writes them into the pipeline. Tests are given as label pairs and
 * resolved through groupsMap, so groups must be added before the tests that name them.
 * feedWorkflow first runs the parent's feeding and then sets INPUT_GROUPS_TO_COMPARE on the
 * startup job. It then locks or unlocks the Cufflinks reference annotation depending on the
 * reference GTF, and writes the trimming, mapper and paired-end options from variables.
 * onSettingWorkflow locks several DE tool variables and makes the GTF required for Cuffdiff.
 */
package com.calvetro.rnapipelines.configuration;

import com.calvetro.workflow.IValidationResult;
import com.calvetro.workflow.ValidationResult;
import com.calvetro.workflow.WorkflowJob;
import com.calvetro.workflow.WorkflowStartupJob;
import com.calvetro.workflow.groups.ExperimentGroup;
import com.calvetro.workflow.manager.IWorkflowManager;

import java.util.ArrayList;
import java.util.Collection;

public class DEExperimentConfiguration extends CQRNASeqConfiguration {
  
  /**
   * Pairs hold group objects, not labels; getDifferentialExpressionTests turns them back into
   * labels.
   */
  ArrayList<Pair<ExperimentGroup, ExperimentGroup>> differentialExpressionTests = new ArrayList<Pair<ExperimentGroup, ExperimentGroup>>();

  public DEExperimentConfiguration(IWorkflowManager workflowManager) {
    super(workflowManager);
  }
        
  /**
   * Returns a new list of new label pairs, so edits do not reach the stored tests. A pair that
   * holds a null group from an unknown label makes getGroupLabel throw here.
   */
  public ArrayList<Pair<String, String>> getDifferentialExpressionTests() {
    ArrayList<Pair<String, String>> aCopy = new ArrayList<Pair<String,String>>();
    for (Pair<ExperimentGroup, ExperimentGroup> de : differentialExpressionTests)  {
      aCopy.add(new Pair<String, String>(de.first.getGroupLabel(), de.second.getGroupLabel()));
    }
    
    return aCopy;
  }

  /**
   * Replaces all tests. Each label is looked up in groupsMap, and an unknown label stores null in
   * the pair.
   */
  public void setDifferentialExpressionTests(Pair<String, String>[] deTests) {
    this.differentialExpressionTests.clear();
    for (Pair<String, String> de : deTests) {
      this.differentialExpressionTests.add( new Pair<ExperimentGroup, ExperimentGroup>(groupsMap.get(de.first), groupsMap.get(de.second) ));
    }
  }

  
  /**
   * Same as the array form, for any collection of label pairs.
   */
  public void setDifferentialExpressionTests(Collection<Pair<String, String>> deTests) {
    this.differentialExpressionTests.clear();
    for (Pair<String, String> de : deTests) {
      this.differentialExpressionTests.add(new Pair<ExperimentGroup, ExperimentGroup>(groupsMap.get(de.first), groupsMap.get(de.second)));
    }
  }

  /**
   * Appends without checking for duplicates, so the same pair can appear more than once.
   */
  public void addDifferentialExpressionTests(Pair<String, String> deTest) {
    this.differentialExpressionTests.add(new Pair<ExperimentGroup, ExperimentGroup>(groupsMap.get(deTest.first), groupsMap.get(deTest.second)));
  }

  
  @Override
  public IValidationResult feedWorkflow() {

    // feed from parent
    IValidationResult validation = super.feedWorkflow();
    if (!validation.isOK()) return validation;

    // Example: tests (A,B) and (A,C) build "A,B-A,C-", which is trimmed below to "A,B-A,C". Labels
    // are joined as given, so a label containing a comma or dash is not escaped.
    String groupsToCopmare = "";
    for (Pair<String, String> test : getDifferentialExpressionTests()) {
      groupsToCopmare += test.first + "," + test.second + "-";
    }

    // drop the trailing separator
    if (!groupsToCopmare.isEmpty())
      groupsToCopmare = groupsToCopmare.substring(0, groupsToCopmare.length() - 1);
    // Written even when empty, so having no tests still overwrites any earlier value.
    WorkflowStartupJob startJob = pipeline.getStartupJob();
    startJob.setValue("INPUT_GROUPS_TO_COMPARE", groupsToCopmare);

    
    // With a reference GTF, its path is written and the field is locked; without one, the field is
    // only unlocked and its value is left as it was.
    if (pipeline.getMetadata().hasTag("Cufflinks")) {
      if (!getRefereneceGTF().isEmpty()) {
        pipeline.getJobById("Cufflinks").setValue("INPUT_REFERENCE_ANNOTATION", getRefereneceGTF());
        pipeline.getJobById("Cufflinks").getVariable("INPUT_REFERENCE_ANNOTATION").setReadOnly(true);
      }
      else 
         pipeline.getJobById("Cufflinks").getVariable("INPUT_REFERENCE_ANNOTATION").setReadOnly(false);
    }

    // CQRNASeqConfiguration.feedWorkflow, which has already run, writes the same keys to the same
    // targets, so both places map these keys.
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

    // prinseq uses its own length switches for MIN and MAX.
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

    // RM is written to each mapper whose tag is present.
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



    // Runs only for paired-end input; the key names come from RNASeqConfigurationParser constants.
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

    // Returns the parent's feed result unchanged.
    return validation;

  }

  @Override
  public IValidationResult validate() {
    // wrap parent validation
    IValidationResult res = super.validate();
    if (!res.isOK())
      return res;

    String errMsg = "";
    
    if (!errMsg.isEmpty()) 
      return new ValidationResult(4, -1, errMsg);

    return res;
  }

  @Override
  protected void onSettingWorkflow() {
    super.onSettingWorkflow();
    
    // INPUT_GROUPS_TO_COMPARE is locked because feedWorkflow fills it from the test list.
    WorkflowStartupJob startJob = pipeline.getStartupJob();
    startJob.getVariable("INPUT_GROUPS_TO_COMPARE").setReadOnly(true);
    
    // The --csvSep variable is locked on the edgeR and deseq jobs when their tags are present.
    if (pipeline.getMetadata().hasTag("edgeR")) {
      WorkflowJob deTool = pipeline.getJobByType("edgeR");
      deTool.getVariableByCMDSwitch("--csvSep").setReadOnly(true);
    }

    if (pipeline.getMetadata().hasTag("deseq")) {
      WorkflowJob deTool = pipeline.getJobByType("deseq");
      deTool.getVariableByCMDSwitch("--csvSep").setReadOnly(true);
    }

    // Cuffdiff makes the GTF required and locks its -T option.
    if (pipeline.getMetadata().hasTag("Cuffdiff")) {
      optionalGTF = false;
      WorkflowJob deTool = pipeline.getJobByType("Cuffdiff");
      deTool.getVariableByCMDSwitch("-T").setReadOnly(true);
    }
  }


}
