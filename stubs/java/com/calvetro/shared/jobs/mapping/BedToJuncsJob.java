// Stand-in for the workbench's shared jobs: Bed to junctions. Converts BED junctions to TopHat's junctions format.
package com.calvetro.shared.jobs.mapping;

import com.calvetro.shared.jobs.preprocessing.FilesToolJob;

public class BedToJuncsJob extends FilesToolJob {

	public static final String JOB_ID = "BedToJuncs";

	public BedToJuncsJob() {
		super(JOB_ID, "Bed to junctions", "Converts BED junctions to TopHat's junctions format.", "bed_to_juncs {options} < {in} > {out}", ".juncs");
	}
}
