// Stand-in for the workbench's shared jobs: FASTX Barcode Splitter. Splits reads by their barcodes.
package com.calvetro.shared.jobs.preprocessing.fastxtools;

import com.calvetro.shared.jobs.preprocessing.FilesToolJob;

public class FastxtoolkitFastxBarcodeSplitterJob extends FilesToolJob {

	public static final String JOB_ID = "FastxBarcodeSplitter";

	public FastxtoolkitFastxBarcodeSplitterJob() {
		super(JOB_ID, "FASTX Barcode Splitter", "Splits reads by their barcodes.", "cat {in} | fastx_barcode_splitter.pl {options} --prefix {out}_", "");
	}
}
