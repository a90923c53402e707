package com.calvetro.rnapipelines.jobs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import com.calvetro.workflow.Tracking;

/**
 * Runs generated scripts with fake tools on PATH and in PIPELINE_HOME. Each fake tool records its
 * name and arguments in calls.log; "samtools view -H" reports a coordinate-sorted BAM.
 */
public class ScriptRunner {

	static final String[] TOOLS = { "DESeq2.R", "edgeR.R", "htseq-count", "samtools", "corset", "cufflinks", "cuffmerge", "gffread",
			"merge_annotations", "cuffdiff", "cummeRbund_run.R", "preGoseq.pl", "goseq_custom.R", "u-annotate.py", "db_build_index.sh",
			"cutadapt", "prinseq-lite.pl", "hisat2", "hisat2-build", "bowtie2", "bowtie2-build", "tophat2", "bwa", "STAR", "trimmomatic" };

	public final Path folder;

	public ScriptRunner() throws Exception {
		folder = Files.createTempDirectory("script");
		Path bin = Files.createDirectories(folder.resolve("bin"));
		for (String tool : TOOLS) {
			Path fake = bin.resolve(tool);
			Files.write(fake, ("#!/bin/bash\necho \"$(basename \"$0\") $*\" >> \"" + folder + "/calls.log\"\n"
					+ "[ \"$1 $2\" = \"view -H\" ] && echo '@HD VN:1.0 SO:coordinate'\nexit 0\n").getBytes(StandardCharsets.UTF_8));
			fake.toFile().setExecutable(true);
		}
	}

	/** Checks the script with bash -n, runs it, and returns what it printed. */
	public String run(String script) throws Exception {
		File file = folder.resolve("job.sh").toFile();
		Files.write(file.toPath(), script.getBytes(StandardCharsets.UTF_8));
		if (bash("-n", file) != 0)
			throw new AssertionError("bash -n fails on:\n" + script);
		File out = folder.resolve("out.txt").toFile();
		ProcessBuilder builder = new ProcessBuilder("bash", file.getPath()).directory(folder.toFile()).redirectErrorStream(true).redirectOutput(out);
		builder.environment().put("PATH", folder.resolve("bin") + File.pathSeparator + System.getenv("PATH"));
		builder.environment().put("PIPELINE_HOME", folder.resolve("bin").toString());
		builder.environment().put("HOME", folder.toString());
		Process process = builder.start();
		process.waitFor(60, TimeUnit.SECONDS);
		return Files.readString(out.toPath());
	}

	/** Runs a job's script, then prints each named bash variable with declare -p. */
	public String runJob(String jobScript, String... printed) throws Exception {
		StringBuilder script = new StringBuilder(Tracking.preamble()).append(jobScript);
		for (String var : printed)
			script.append("declare -p ").append(var).append("\n");
		return run(script.toString());
	}

	public String calls() throws Exception {
		Path log = folder.resolve("calls.log");
		return log.toFile().exists() ? Files.readString(log) : "";
	}

	private static int bash(String flag, File file) throws Exception {
		return new ProcessBuilder("bash", flag, file.getPath()).inheritIO().start().waitFor();
	}
}
