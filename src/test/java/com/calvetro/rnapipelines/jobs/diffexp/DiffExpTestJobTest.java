/*
 * Checks how DiffExpTestDeseqJob.isValid reads the INPUT_GROUPS_TO_COMPARE value against the group
 * lines, and which error comes first.
 */
package com.calvetro.rnapipelines.jobs.diffexp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class DiffExpTestJobTest {

	private DiffExpTestDeseqJob jobComparing(String comparisons) {
		DiffExpTestDeseqJob job = new DiffExpTestDeseqJob();
		job.setValue(DiffExpTestDeseqJob.INPUT_CSV_FILE, "/data/count.txt");
		// Three groups A, B and C, one per line.
		job.setValue("INPUT_GROUPS", "A\nB\nC\n");
		job.setValue("INPUT_GROUPS_TO_COMPARE", comparisons);
		return job;
	}

	@Test
	void groupComparisonsMustNameListedGroupsInPairs() {
		// A comparison is two groups joined by a comma, and comparisons are separated by "-". An
		// empty value is valid.
		assertTrue(jobComparing("A,B-A,C").isValid());
		assertTrue(jobComparing("").isValid());
		DiffExpTestDeseqJob windowsLines = jobComparing("A,B");
		// Group lines ending in CRLF still match.
		windowsLines.setValue("INPUT_GROUPS", "A\r\nB\r\n");
		assertTrue(windowsLines.isValid(), windowsLines.getFirstErrorMsg());

		DiffExpTestDeseqJob unknown = jobComparing("A,D");
		assertFalse(unknown.isValid());
		assertTrue(unknown.getFirstErrorMsg().contains("Can not match The given group comparisons with the Group List"));

		// "A-B" has no comma, so it is not a pair.
		DiffExpTestDeseqJob malformed = jobComparing("A-B");
		assertFalse(malformed.isValid());
		assertTrue(malformed.getFirstErrorMsg().contains("The given input is not valid format of the group comparison"));
	}

	@Test
	void aMissingRequiredInputIsReportedFirst() {
		DiffExpTestDeseqJob job = jobComparing("A,B");
		// The comparisons are valid here, yet the missing CSV file is the error reported.
		job.setValue(DiffExpTestDeseqJob.INPUT_CSV_FILE, "");
		assertFalse(job.isValid());
		assertEquals("Input CSV File: a value is required.", job.getFirstErrorMsg());
	}
}
