// Stand-in for the workbench's shared jobs: read quality reports with FastQC; the reads pass on unchanged.
package com.calvetro.shared.jobs.preprocessing;

public class PreProcessingFASTAQCJob extends ReadsToolJob {

	public static final String JOB_ID = "FASTQC";

	public PreProcessingFASTAQCJob() {
		super(JOB_ID, "FASTQC", "FastQC reports the quality of the reads.");
		finish();
	}

	@Override
	protected String toolCommand(String options) {
		return "fastqc -o \"$outputFolder\" \"$_inputFile1\" ${_inputFile2:+\"$_inputFile2\"}\n_out1=\"$_inputFile1\"; _out2=\"$_inputFile2\"\n";
	}
}
