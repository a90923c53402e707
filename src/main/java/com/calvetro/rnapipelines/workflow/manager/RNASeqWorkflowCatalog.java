/*
 * Fills the RNA-seq workflow catalog with template workflows and links pipeline starter classes to
 * their configuration and wizard classes. initCatalog first hands the catalog's workflowManager to
 * RNAPipelinesCreatorHelper. It then calls the helper's static factory methods over nested loops
 * of preprocessing module sets, mapper ids, counter names and DE tool names, and registers each
 * result with addtemplateWorkflow. Every combination is built twice, once with the boolean
 * argument false and once with it true. setConfigurationImlp records the starter, configuration
 * and wizard links through the inherited add methods.
 */
package com.calvetro.rnapipelines.workflow.manager;

import com.calvetro.rnapipelines.configuration.CQRNASeqConfiguration;
import com.calvetro.rnapipelines.configuration.DEExperimentConfiguration;
import com.calvetro.rnapipelines.jobs.CorQPipelineStarter;
import com.calvetro.rnapipelines.jobs.DEPipelineRNAStarter;
import com.calvetro.rnaseq.wizards.CorQPipelineWizard;
import com.calvetro.rnaseq.wizards.DEPipelineWizard;
import com.calvetro.shared.InputProcessingWorkflowConfiguration;
import com.calvetro.shared.MappingPipelineConfiguration;
import com.calvetro.shared.jobs.MappingPipelineStarter;
import com.calvetro.shared.jobs.PreprocessingPipelineStarter;
import com.calvetro.workflow.manager.WorkflowCatalog;
import com.calvetro.workflow.wizards.MappingOnlyWorkflowWizard;
import com.calvetro.workflow.wizards.PrepreprocessOnlyWorkflowWizard;

public class RNASeqWorkflowCatalog extends WorkflowCatalog {

    @Override
    public void initCatalog() {		
    	// The helper's create methods are static, so the manager reaches them only through this
    	// static field, and it must be assigned before the first create call below.
    	RNAPipelinesCreatorHelper.manager = workflowManager;	
    	// Four preprocessing-only templates: the CP and T module sets, each with the flag false
    	// and then true.
    	this.addtemplateWorkflow(RNAPipelinesCreatorHelper.createWorkflow_Preprocessing_CP(false));
    	this.addtemplateWorkflow(RNAPipelinesCreatorHelper.createWorkflow_Preprocessing_CP(true));    	
    	this.addtemplateWorkflow(RNAPipelinesCreatorHelper.createWorkflow_Preprocessing_T(false));
    	this.addtemplateWorkflow(RNAPipelinesCreatorHelper.createWorkflow_Preprocessing_T(true));
    	// Only CP and T are looped over; P never appears here because it only replaces CP for the
    	// true-flag call.
    	String[][] pmms=new String[][] {RNAPipelinesCreatorHelper.PrePocessingModules_CP,RNAPipelinesCreatorHelper.PrePocessingModules_T};
    	// Five mapper ids give 2 module sets × 5 mappers × 2 flags = 20 preprocessing plus mapping
    	// templates.
    	Integer mapers[]=new Integer[] {5,1,3,4,2};
    	//  -------------- P+M ----------------
    	for( String [] modsMP: pmms)
    	{
    		for (Integer mapperId :mapers)
    		{
    			// A fresh copy is taken for each mapper so the CP-to-P swap below does not carry
    			// over. If modsMP itself were swapped, every mapper after the first would also get
    			// P for its false call.
    			String [] pairMP=modsMP;
    			{    				
    		    	this.addtemplateWorkflow(RNAPipelinesCreatorHelper.createWorkflow_Preprocessing_Mapping(pairMP, mapperId,false));    		    	  		
	    		    {
	    		    	// paired-end workflows use the paired preprocessing modules instead of CP
	    		    	if(pairMP==RNAPipelinesCreatorHelper.PrePocessingModules_CP)
	    		    		pairMP=RNAPipelinesCreatorHelper.PrePocessingModules_P;
	    		    	this.addtemplateWorkflow(RNAPipelinesCreatorHelper.createWorkflow_Preprocessing_Mapping(pairMP, mapperId,true));
	    		    }
    			}
    		}
    	}
    	//  -------------- P+M+C ----------------
    	pmms=new String[][] {RNAPipelinesCreatorHelper.PrePocessingModules_CP,RNAPipelinesCreatorHelper.PrePocessingModules_T};
    	// The counting and DE blocks use only the first three mapper ids: 2 sets × 3 mappers × 2
    	// counters × 2 flags = 24 templates here.
    	mapers=new Integer[] {5,1,3};
    	String [] countings=new String[] {"Corset","htseq"};
    	for( String [] modsMP: pmms)
    	{
    		for (Integer mapperId :mapers)
    		{
    			for (String counterId: countings)
    			{
	    			String [] pairMP=modsMP;
	    			{
	    		    	this.addtemplateWorkflow(RNAPipelinesCreatorHelper.createWorkflow_Preprocessing_Mapping_Counting(pairMP, mapperId, false, counterId));    		    	  		
			    	  	// The swap compares array identity, so only the CP array object itself is
			    	  	// replaced by P; the T set is used unchanged for both calls.
			    	  	if(pairMP==RNAPipelinesCreatorHelper.PrePocessingModules_CP)
		    		    	pairMP=RNAPipelinesCreatorHelper.PrePocessingModules_P;
			    	  	this.addtemplateWorkflow(RNAPipelinesCreatorHelper.createWorkflow_Preprocessing_Mapping_Counting(pairMP, mapperId,true, counterId));
	    			}
    			}
    		}
    	}
    	//  -------------- P+M+C+DE ----------------
    	pmms=new String[][] {RNAPipelinesCreatorHelper.PrePocessingModules_CP,RNAPipelinesCreatorHelper.PrePocessingModules_T};
    	// Here 2 sets × 3 mappers × 2 counters × 2 DE tools × 2 flags = 48 templates.
    	mapers=new Integer[] {5,1,3};
    	countings=new String[] {"Corset","htseq"};
    	String [] des=new String[] {"deseq","edgeR"};
    	for( String [] modsMP: pmms)
    	{
    		for (Integer mapperId :mapers)
    		{
    			for (String counterId: countings)
    			{
	    			for ( String de: des)
	    			{
		    			String [] pairMP=modsMP;
		    			{
		    		    	this.addtemplateWorkflow(RNAPipelinesCreatorHelper.createWorkflow_Preprocessing_Mapping_Counting_DE(pairMP, mapperId, false, counterId, de));    		    	  		
				    	  	if(pairMP==RNAPipelinesCreatorHelper.PrePocessingModules_CP)
			    		    	pairMP=RNAPipelinesCreatorHelper.PrePocessingModules_P;
				    	  	this.addtemplateWorkflow(RNAPipelinesCreatorHelper.createWorkflow_Preprocessing_Mapping_Counting_DE(pairMP, mapperId,true, counterId, de));
		    			}
	    			}
    			}
    		}
    	}
    	//  -------------- M+C+DE ----------------  Workflows without Preprocessing
    	for (Integer mapperId :mapers)
    	{
			// With no module set to swap, only the flag differs between the two calls. mapers,
			// countings and des still hold the previous block's values, giving 3 × 2 × 2 × 2 = 24
			// templates.
			for (String counterId: countings)
			{
    			for ( String de: des)
    			{
	    	    	this.addtemplateWorkflow(RNAPipelinesCreatorHelper.createWorkflow_Mapping_Counting_DE( mapperId, false, counterId, de));    		    	  		
			    	this.addtemplateWorkflow(RNAPipelinesCreatorHelper.createWorkflow_Mapping_Counting_DE( mapperId,true, counterId, de));
    			}
			}
    	}
    	
      	//  -------------- P+M+QDE ----------------
    	mapers=new Integer[] {2,4};
    	countings=new String[] {"Cufflinks"};
    	des=new String[] {"Cuffdiff"};
    	// pmms still holds the CP and T sets from the earlier blocks. That gives 2 sets × mapper
    	// ids 2 and 4 × 2 flags = 8 templates here, then 2 × 2 = 4 without preprocessing below.
    	for( String [] modsMP: pmms)
    	{
    		for (Integer mapperId :mapers)
    		{
    			{
	    			{
		    			String [] pairMP=modsMP;
		    			{
		    		    	this.addtemplateWorkflow(RNAPipelinesCreatorHelper.createWorkflow_Preprocessing_Mapping_QDE(pairMP, mapperId, false));    		    	  		
				    	  	if(pairMP==RNAPipelinesCreatorHelper.PrePocessingModules_CP)
			    		    	pairMP=RNAPipelinesCreatorHelper.PrePocessingModules_P;
				    	  	this.addtemplateWorkflow(RNAPipelinesCreatorHelper.createWorkflow_Preprocessing_Mapping_QDE(pairMP, mapperId,true));
		    			}
	    			}
    			}
    		}
    	}
    	//  -------------- M+QDE ----------------  Workflows without Preprocessing
    	for (Integer mapperId :mapers)
    	{
			{
    			{
	    	    	this.addtemplateWorkflow(RNAPipelinesCreatorHelper.createWorkflow_Mapping_QDE( mapperId, false));    		    	  		
			    	this.addtemplateWorkflow(RNAPipelinesCreatorHelper.createWorkflow_Mapping_QDE( mapperId,true));
    			}
			}
    	}
    }
    
	@Override
	protected void setConfigurationImlp() {
        // The DE starter links its configuration and its wizard in two separate calls; the other
        // three starters use the three-argument form.
        addConfigurationImlp(DEPipelineRNAStarter.class, DEExperimentConfiguration.class);
        addConfigurationImlpWizard(DEExperimentConfiguration.class, DEPipelineWizard.class);
        addConfigurationImlp(CorQPipelineStarter.class, CQRNASeqConfiguration.class, CorQPipelineWizard.class);
        addConfigurationImlp(MappingPipelineStarter.class, MappingPipelineConfiguration.class, MappingOnlyWorkflowWizard.class);
        addConfigurationImlp(PreprocessingPipelineStarter.class, InputProcessingWorkflowConfiguration.class,PrepreprocessOnlyWorkflowWizard.class);
	}
	
    

}
