// Stand-in for the absent workflow framework of the workbench: bash lines that record a job's
// progress in the pipeline's tracking log, and the script preamble that defines them.
package com.calvetro.workflow;

public class Tracking {

	public static String trackProcessing(String items) {
		return "track PROCESSING \"" + items + "\"\n";
	}

	public static String trackProcessed(String items) {
		return "track PROCESSED \"" + items + "\"\n";
	}

	public static String trackProcessedFail(String items) {
		return "track FAILED \"" + items + "\"\n";
	}

	/** With echo, the message is also printed to the job's output. */
	public static String trackLog(String message, boolean echo) {
		return "track LOG \"" + message + "\"" + (echo ? "; echo \"" + message + "\"" : "") + "\n";
	}

	/** Defines the shell functions that generated scripts call. */
	public static String preamble() {
		return "#!/bin/bash\n"
				+ "TRACKING_LOG=\"${TRACKING_LOG:-${HOME}/tracking.log}\"\n"
				+ "track() { echo \"$(date '+%F %T') $1 $2\" >> \"$TRACKING_LOG\"; }\n"
				+ "is_bam_sorted() { if samtools view -H \"$1\" 2>/dev/null | grep -q 'SO:coordinate'; then echo sorted; else echo unsorted; fi; }\n"
				+ "findUniqueNames() { local _names=(\"${!1}\"); printf '%s\\n' \"${_names[@]}\" | awk '!seen[$0]++'; }\n";
	}
}
