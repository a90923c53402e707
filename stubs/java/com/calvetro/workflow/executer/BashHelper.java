// Stand-in for the absent workflow framework of the workbench: writers of bash constructs
// (conditions, loops over files and file rows, tracked commands, assignments).
package com.calvetro.workflow.executer;

import com.calvetro.workflow.Tracking;
import com.calvetro.workflow.variables.FileListVariable;
import com.calvetro.workflow.variables.FilesVariable;
import com.calvetro.workflow.variables.Variable;

public class BashHelper {

	/** The fluent form of an if statement: If(condition).Then(body)[.Else(body)]. */
	public static class IfBuilder {
		final String condition;

		IfBuilder(String condition) {
			this.condition = condition;
		}

		public ThenBuilder Then(String body) {
			return new ThenBuilder(condition, body);
		}
	}

	public static class ThenBuilder {
		final String condition;
		final String body;

		ThenBuilder(String condition, String body) {
			this.condition = condition;
			this.body = body;
		}

		public String Else(String elseBody) {
			return IF(condition, body, elseBody);
		}

		@Override
		public String toString() {
			return IF(condition, body);
		}
	}

	public static String IF(String condition, String thenBody) {
		return "if " + condition + "; then\n" + line(thenBody) + "fi\n";
	}

	public static String IF(String condition, String thenBody, String elseBody) {
		return "if " + condition + "; then\n" + line(thenBody) + "else\n" + line(elseBody) + "fi\n";
	}

	public static IfBuilder If(String condition) {
		return new IfBuilder(condition);
	}

	public static String forIndex(String var, String endExpr, String increment, String body) {
		return forIndex(var, "0", endExpr, increment, body);
	}

	public static String forIndex(String var, String startExpr, String endExpr, String increment, String body) {
		return "for (( " + var + "=" + startExpr + "; " + var + "<" + endExpr + "; " + increment + " )); do\n" + line(body) + "done\n";
	}

	public static String forEachValue(String var, String valuesExpr, String body) {
		return "for " + var + " in \"" + valuesExpr + "\"; do\n" + line(body) + "done\n";
	}

	/** Runs the command once per file, tracked, with pre before and post after each run. */
	public static String Batcher(FilesVariable files, String pre, String command, String post) {
		return filesLoop(files, true, line(pre) + command_withTrack("${_inputFile}", command) + line(post));
	}

	public static String Batcher_noLog(FilesVariable files, String body, boolean stripExtension) {
		return filesLoop(files, stripExtension, line(body));
	}

	/** Runs body once per column of the rows, with _inputFile1/_inputFile2 bound to its two files. */
	public static String Batcher_noLog(FileListVariable list, String pre, String description, String body, String post, boolean stripExtension) {
		return (description.isEmpty() ? "" : "echo \"" + description + "\"\n") + line(pre) + columnsLoop(list, line(body)) + line(post);
	}

	/** Runs the command once per file, each run in the background; waits for all of them. */
	public static String BatcherParallelSingleton(FilesVariable files, String pre, String command) {
		return BatcherParallelSingleton(files, pre, command, "");
	}

	public static String BatcherParallelSingleton(FilesVariable files, String pre, String command, String description) {
		return (description.isEmpty() ? "" : "echo \"" + description + "\"\n")
				+ filesLoop(files, true, "(\n" + line(pre) + command_withTrack("${_inputFile}", command) + ") &\n") + "wait\n";
	}

	public static String BatcherParallelSingleton(FileListVariable list, String pre, String command, String body) {
		return columnsLoop(list, "(\n" + line(pre) + line(command) + line(body) + ") &\n") + "wait\n";
	}

	public static String command_withTrack(String trackedItems, String command) {
		return command_withTrack(trackedItems, command, "");
	}

	public static String command_withTrack(String trackedItems, String command, String description) {
		return (description.isEmpty() ? "" : Tracking.trackLog(description, true)) + Tracking.trackProcessing(trackedItems) + "{\n"
				+ line(command) + "} && " + Tracking.trackProcessed(trackedItems).trim() + " || "
				+ Tracking.trackProcessedFail(trackedItems);
	}

	/** Runs the tracked command in the background, recording its process id under idVarName's value. */
	public static String command_background_withTrack(String trackedItems, String command, String idVarName, String description) {
		return "(\n" + command_withTrack(trackedItems, command, description) + ") &\n"
				+ Tracking.trackLog(description + " ${" + idVarName + "} started as process $!", false);
	}

	public static String assign(String bashVar, String value) {
		return bashVar + "=\"" + value + "\"";
	}

	public static String assign(Variable var, String value) {
		return assign(var.getBashVarName(), value);
	}

	public static String assign(Variable target, Variable source) {
		return assign(target.getBashVarName(), source.$());
	}

	public static String arrayAdd(Variable arrayVar, String value) {
		return arrayVar.getBashVarName() + "+=(\"" + value + "\")";
	}

	public static String moveWithWarning(String from, String to) {
		return "if [ -e \"" + from + "\" ]; then mv \"" + from + "\" \"" + to + "\"; else echo \"Warning: " + from
				+ " was not found\" >&2; fi\n";
	}

	/** The extension of the file named by the bash variable, without its dot. */
	public static String getExt(String bashVarName) {
		return "${" + bashVarName + "##*.}";
	}

	/** Joins the array's items with the separator into a new variable. */
	public static String BLOCK_groupArray(String arrayName, String newVarName, String separator) {
		return newVarName + "=$(IFS=\"" + separator + "\"; echo \"${" + arrayName + "[*]}\")\n";
	}

	private static String filesLoop(FilesVariable files, boolean stripExtension, String body) {
		String name = files.getBashVarName();
		return "for (( _i=0; _i<${#" + name + "[@]}; _i++ )); do\n"
				+ "_inputFile=\"${" + name + "[$_i]}\"\n"
				+ "inputFileBaseName=$(basename \"${_inputFile}\")\n"
				+ (stripExtension ? "inputFileBaseName=\"${inputFileBaseName%.*}\"\n" : "")
				+ body + "done\n";
	}

	private static String columnsLoop(FileListVariable list, String body) {
		String name = list.getBashVarName();
		return "_columns=0; while [ -n \"${" + name + "[0,$_columns]+set}\" ]; do _columns=$((_columns+1)); done\n"
				+ "for (( _i=0; _i<_columns; _i++ )); do\n"
				+ "_inputFile1=\"${" + name + "[0,$_i]}\"\n"
				+ "_inputFile2=\"${" + name + "[1,$_i]}\"\n"
				+ body + "done\n";
	}

	private static String line(String text) {
		if (text == null || text.isEmpty())
			return "";
		return text.endsWith("\n") ? text : text + "\n";
	}
}
