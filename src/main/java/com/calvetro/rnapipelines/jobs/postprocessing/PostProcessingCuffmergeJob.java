/*
 * Builds a bash script that merges several GTF assemblies with cuffmerge. getJobCommand first
 * connects data and validates. It then declares the output folder and the input file variable,
 * writes every input path into a list file inside the output folder, and runs cuffmerge on that
 * list. Only after that does it declare the output variable pointing at merged.gtf. The
 * constructor registers the descriptors that the command reads back, including the -o switch whose
 * value decides the name of the merged folder.
 */
package com.calvetro.rnapipelines.jobs.postprocessing;

import com.calvetro.workflow.WorkflowJob;
import com.calvetro.workflow.descriptors.JobDescriptor;
import com.calvetro.workflow.descriptors.VariableDescriptor;
import com.calvetro.workflow.descriptors.VariableDescriptor.VariableRole;
import com.calvetro.workflow.descriptors.VariableDescriptor.VariableType;
import com.calvetro.workflow.executer.BashHelper;

//cuffmerge -g /data/genes.gtf -s /data/genome.fa -o merged_asm assembly_GTF_list.txt 

public class PostProcessingCuffmergeJob extends WorkflowJob {

	public static final String JOB_ID = "Cuffmerge";
	public static final String JOB_NAME = "Merge Transcriptomes";
	public static final String INPUT_ASSEMBLY_GTF_FILES = "ASSEMBLY_GTF_FILES";
	public static final String INPUT_REFERENCE_ANNOTATION = "INPUT_REFERENCE_ANNOTATION";
	public static final String INPUT_REF_SEQUENCE = "INPUT_REF_SEQUENCE";
	public static final String OUTPUT_TRANSCRIPT_ANNOTATION_FILE = "TRANSCRIPT_ANNOTATION_FILE";

	public PostProcessingCuffmergeJob() {

		jobName = JOB_NAME;

		jobDesc = new JobDescriptor(JOB_ID);
		jobDesc.setDesc(
				"Merge together several Cufflinks assemblies using Cuffmerge. It handles also running Cuffcompare for you, and automatically filters a number of transfrags that are probably artfifacts. If you have a reference GTF file available, you can provide it to the script in order to gracefully merge novel isoforms and known isoforms and maximize overall assembly quality. The main purpose of this script is to make it easier to make an assembly GTF file suitable for use with Cuffdiff.");
		jobDesc.setRef(
				"Trapnell, C., Williams, B. A., Pertea, G., Mortazavi, A., Kwan, G., van Baren, M. J., … Pachter, L. (2010). Transcript assembly and quantification by RNA-Seq reveals unannotated transcripts and isoform switching during cell differentiation. Nature Biotechnology, 28(5), 511–515.  <a href=\"http://doi.org/10.1038/nbt.1621\">http://doi.org/10.1038/nbt.1621</a>");

		// Required GTF inputs; getJobCommand loops over their values to build the list file that
		// cuffmerge reads.
		VariableDescriptor varInputFiles = VariableDescriptor.createDescriptorFor(INPUT_ASSEMBLY_GTF_FILES,
				VariableType.Files, VariableRole.Input);
		varInputFiles.isRequired = true;
		varInputFiles.setVariableName("Assembly Files");
		varInputFiles.setHelpMsg("GTF files that you’d like to merge together into a single GTF file.");
		jobDesc.addVariable(varInputFiles);

		// Optional reference annotation passed with -g. The empty default leaves it out of the run
		// unless it is set.
		VariableDescriptor varOptions = VariableDescriptor.createDescriptorFor(INPUT_REFERENCE_ANNOTATION,
				VariableType.File, VariableRole.Input);
		varOptions.setVariableName("Reference Annotation");
		varOptions.setHelpMsg(
				"Tells Cufflinks to use the supplied reference annotation a GFF file to guide RABT assembly."
						+ " Reference transcripts will be tiled with faux-reads to provide additional information"
						+ " in assembly. Output will include all reference transcripts as well as any novel genes and"
						+ " isoforms that are assembled.");
		varOptions.setDefaultValue("");
		varOptions.setCommandParamater("-g");
		jobDesc.addVariable(varOptions);

		// Reference sequence passed with -s; no default value is set here.
		varOptions = VariableDescriptor.createDescriptorFor(INPUT_REF_SEQUENCE, VariableType.File, VariableRole.Input);
		varOptions.setVariableName("Reference sequences");
		varOptions.setHelpMsg(
				"This argument should point to the genomic DNA sequences for the reference. If a directory,"
						+ " it should contain one fasta file per contig. If a multifasta file, all contigs should be present. The merge"
						+ " script will pass this option to cuffcompare, which will use the sequences to assist in classifying transfrags"
						+ " and excluding artifacts (e.g. repeats). For example, Cufflinks transcripts consisting mostly of lower-case bases are classified as repeats.");
		varOptions.setCommandParamater("-s");
		jobDesc.addVariable(varOptions);

		// Descriptor for -o. Its value is read back in getJobCommand to build the merged.gtf path,
		// so it must stay tied to the same folder name that cuffmerge writes.
		varOptions = VariableDescriptor.createDescriptorFor("auto", VariableType.String, VariableRole.Input);
		varOptions.setVariableName("Output prefix");
		varOptions.setHelpMsg(
				"Write the summary stats into the text output file <outprefix>(instead of stdout)");
		varOptions.setCommandParamater("-o");
		jobDesc.addVariable(varOptions);
		
		varOptions = VariableDescriptor.createDescriptorFor("auto", VariableType.Int, VariableRole.Option);
		varOptions.setVariableName("Number of threads");
		varOptions.setHelpMsg("Number of threads to align reads. The default is 1.");
		varOptions.setCommandParamater("-p");
		jobDesc.addVariable(varOptions);

		// Provides JOB_OUTPUT_FOLDER, which holds the list file and the merge folder.
		VariableDescriptor outputfolderVar = WorkflowJob.createJobOutputFolderVar();
		jobDesc.addVariable(outputfolderVar);

		VariableDescriptor outputTranscriptFile = VariableDescriptor.createDescriptorFor(
				OUTPUT_TRANSCRIPT_ANNOTATION_FILE, VariableType.File, VariableRole.Output);
		outputTranscriptFile.setVariableName("TRANSCRIPT_ANNOTATION_FILE");
		outputTranscriptFile.setHelpMsg("TRANSCRIPT_ANNOTATION_FILE");
		jobDesc.addVariable(outputTranscriptFile);

		// Called once all descriptors are registered, so the variables looked up in getJobCommand
		// exist.
		initJobFromDesc(jobDesc);
	}

	/**
	 * Returns the whole bash text for this job, or null when validation fails after data has been
	 * connected.
	 */
	public String getJobCommand() {

		autoConnentData();
		if (!isValid()) {
			return null;
		}

		// The output folder is named after the job descriptor ID and placed relative to
		// INPUT_OUTPUT_FOLDER.
		String outputFolder = getJobDescID();
		getVariable("JOB_OUTPUT_FOLDER").setRelativeTo(getVariable("INPUT_OUTPUT_FOLDER"));
		setValue("JOB_OUTPUT_FOLDER", outputFolder);

		StringBuilder builder = new StringBuilder();
		// Both declarations come before any line that uses them, so the cd and the loop below can
		// expand them.
		builder.append(getVariable("JOB_OUTPUT_FOLDER").getBashVarDecleration());
		builder.append(getVariable(INPUT_ASSEMBLY_GTF_FILES).getBashVarDecleration());
		// A relative name, so the list is created inside the output folder after the cd.
		String allGTFFileName = "assemblies_all.txt";

		builder.append("cd " + getVariable("JOB_OUTPUT_FOLDER").$() + "\n");

		// A single > truncates or creates the list, so reruns do not append to old entries. The
		// file starts with one empty line before the appended paths.
		builder.append("echo \"\" >  " + allGTFFileName + "\n");
		// Build the file names list
		builder.append(BashHelper.forEachValue("_File", getVariable(INPUT_ASSEMBLY_GTF_FILES).$("@"),
				"echo \"${_File}\" >> " + allGTFFileName));

		// The list file is the last argument, after all switches rendered by
		// getOptionParamaters().
		builder.append("cuffmerge  " + getOptionParamaters() + " " + allGTFFileName + "\n");

		// The output variable is declared after the cuffmerge line, as merged.gtf in the folder
		// that -o names, else in cuffmerge's own merged_asm, under JOB_OUTPUT_FOLDER.
		getVariable(OUTPUT_TRANSCRIPT_ANNOTATION_FILE).setRelativeTo(getVariable("JOB_OUTPUT_FOLDER"));
		String mergeFolder = getVariableByCMDSwitch("-o").getValue();
		// For example, -o set to merged gives merged/merged.gtf, and an empty -o gives
		// merged_asm/merged.gtf, both relative to JOB_OUTPUT_FOLDER.
		setValue(OUTPUT_TRANSCRIPT_ANNOTATION_FILE, (mergeFolder.isEmpty() ? "merged_asm" : mergeFolder) + "/merged.gtf");

		// Declared here, after the value is set, so the bash variable carries the computed
		// merged.gtf path.
		builder.append(getVariable(OUTPUT_TRANSCRIPT_ANNOTATION_FILE).getBashVarDecleration());

		// Returns to the home directory so that whatever follows this job does not run inside its
		// output folder.
		builder.append("cd $HOME" + "\n");
		return builder.toString();
	}

}
