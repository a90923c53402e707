// Stand-in for the workbench's shared configurations: the input reads and the reference of a pipeline
// with a mapper: an existing index, or a FASTA file (with a prefix) to build one, and a GTF
// annotation, required or optional as the pipeline needs.
package com.calvetro.shared;

import com.calvetro.shared.jobs.SharedCatalog;
import com.calvetro.shared.jobs.mapping.MapperJob;
import com.calvetro.workflow.IValidationResult;
import com.calvetro.workflow.ValidationResult;
import com.calvetro.workflow.WorkflowJob;
import com.calvetro.workflow.manager.IWorkflowManager;

public class MappingPipelineConfiguration extends InputProcessingWorkflowConfiguration {

	protected boolean withGTF;
	protected boolean optionalGTF = true;
	protected String refIndex = "";
	protected String refFasta = "";
	protected String refPrefix = "";
	protected String refGTF = "";

	public MappingPipelineConfiguration(IWorkflowManager workflowManager) {
		super(workflowManager);
	}

	@Override
	protected void onSettingWorkflow() {
		super.onSettingWorkflow();
		withGTF = pipeline.getMetadata().hasTag("GTF/GFF");
		optionalGTF = true;
	}

	/** An existing index, given by its path and prefix. */
	public void setReferenceIndex(String index) {
		refIndex = index == null ? "" : index;
	}

	/** A FASTA file to build the index from, named by the prefix. */
	public void setReferenceFasta(String fasta, String prefix) {
		refFasta = fasta == null ? "" : fasta;
		refPrefix = prefix == null ? "" : prefix;
	}

	public void setRefereneceGTF(String gtf) {
		refGTF = gtf == null ? "" : gtf;
	}

	public String getRefereneceGTF() {
		return refGTF;
	}

	/** Whether the pipeline takes a GTF file at all. */
	public boolean isGTFShown() {
		return withGTF || !optionalGTF;
	}

	public boolean isGTFRequired() {
		return !optionalGTF;
	}

	@Override
	public IValidationResult validate() {
		IValidationResult res = super.validate();
		if (!res.isOK())
			return res;
		if (refIndex.isEmpty() && refFasta.isEmpty())
			return new ValidationResult(3, -1, "No reference index or FASTA file provided.");
		if (isGTFRequired() && refGTF.isEmpty())
			return new ValidationResult(3, -1, "No GTF annotation file provided.");
		return res;
	}

	/** Adds the reference to the startup job and the mapper, and the GTF to the jobs that take one. */
	@Override
	public IValidationResult feedWorkflow() {
		IValidationResult res = super.feedWorkflow();
		if (!res.isOK())
			return res;
		WorkflowJob startJob = pipeline.getStartupJob();
		startJob.setValue("INPUT_REF_INDEX", refIndex);
		startJob.setValue("INPUT_REF_FASTA", refFasta);
		startJob.setValue("INPUT_REF_INDEX_PREFIX", refPrefix);
		startJob.setValue("INPUT_REF_INDEX_CHOICE", Boolean.toString(refIndex.isEmpty()));
		for (String mapperId : SharedCatalog.mappersId) {
			WorkflowJob mapper = pipeline.getJobByType(mapperId);
			if (mapper == null)
				continue;
			mapper.setValue(MapperJob.INPUT_REF_INDEX, refIndex);
			mapper.setValue(MapperJob.INPUT_REF_FASTA, refFasta);
			mapper.setValue(MapperJob.INPUT_REF_PREFIX, refPrefix);
			mapper.setValue(MapperJob.INPUT_GTF_FILE, refGTF);
		}
		if (pipeline.getJobByType("htseq") != null)
			pipeline.getJobByType("htseq").setValue("INPUT_GFF_FILE", refGTF);
		if (pipeline.getJobByType("Cufflinks") != null && !refGTF.isEmpty())
			pipeline.getJobByType("Cufflinks").setValue("INPUT_REFERENCE_ANNOTATION", refGTF);
		return res;
	}
}
