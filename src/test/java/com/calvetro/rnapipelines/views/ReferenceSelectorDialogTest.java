/*
 * Opens the reference selector dialog without blocking on a test shell, narrows its table through
 * the release, index type and mapper combos, and checks the build request that comes out. One test
 * forgets the default genome database without starting a server and expects an empty table. The
 * other starts a local HTTP server with ServerMain.start and stops it in finally. build finds the
 * homo_sapiens row, starts its build and reads the BuildIndex job file whose name sorts last in
 * the user's jobs folder.
 */
package com.calvetro.rnapipelines.views;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Deque;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.junit.jupiter.api.Test;

import com.calvetro.commons.DirectoryView;
import com.calvetro.pipelineCommander.ServerMain;
import com.calvetro.pipelinestools.ensembl.db.GenomesDBTest;
import com.calvetro.rnapipelines.workflow.manager.TemplatesTest;
import com.calvetro.users.UserManager;
import com.sun.net.httpserver.HttpServer;

/** The reference selector lists the database's indexes and "Build selected" submits a BuildIndexJob. */
class ReferenceSelectorDialogTest {

	/**
	 * Selects by label, then fires Selection by hand, since Combo.select notifies no listeners. A
	 * label that is not listed gives index -1, which select ignores. The listeners then run on
	 * whatever was selected before.
	 */
	static void choose(Combo combo, String item) {
		combo.select(Arrays.asList(combo.getItems()).indexOf(item));
		combo.notifyListeners(SWT.Selection, null);
	}

	/**
	 * Same breadth-first walk as findControl in the view test, returning the first Table reached.
	 */
	static Table findTable(Control root) {
		Deque<Control> controls = new ArrayDeque<Control>(Arrays.asList(root));
		while (!controls.isEmpty()) {
			Control control = controls.pop();
			if (control instanceof Table)
				return (Table) control;
			if (control instanceof Composite)
				controls.addAll(Arrays.asList(((Composite) control).getChildren()));
		}
		throw new AssertionError("no table");
	}

	/** Builds the Human entry and returns the script the server received. */
	private String build(ReferenceSelectorDialog dialog, Table table) throws Exception {
		Display display = Display.getDefault();
		for (TableItem item : table.getItems()) {
			ReferenceSelectorDialog.RefEntry entry = (ReferenceSelectorDialog.RefEntry) item.getData();
			if (entry.indexEntry.getSpeciesId().equals("homo_sapiens")) {
				// The timer is queued before startBuildRef, so any shell titled BuildIndex that is
				// open 300 ms later gets closed from the event loop. The job file is read as soon
				// as the call returns.
				display.timerExec(300, () -> Arrays.stream(display.getShells()).filter(s -> "BuildIndex".equals(s.getText())).forEach(Shell::close));
				dialog.startBuildRef(entry);
				// Job files are compared by name and the greatest is taken. A second build in the
				// same test therefore reads its own file only if its name sorts after the first.
				// listFiles gives null when the jobs folder is missing, and get throws when no
				// BuildIndex file exists.
				File[] jobs = new File(DirectoryView.getUserFolder(), "jobs").listFiles((dir, name) -> name.startsWith("BuildIndex"));
				return Files.readString(Arrays.stream(jobs).max(Comparator.comparing(File::getName)).get().toPath());
			}
		}
		throw new AssertionError("No Human entry");
	}

	@Test
	void withTheServerDownTheSelectorOpensEmpty() throws Exception {
		// With the default database forgotten and no server started, the dialog has nothing to
		// list.
		GenomesDBTest.forgetDefaultDB(new UserManager());
		Shell shell = new Shell(Display.getDefault());
		ReferenceSelectorDialog dialog = new ReferenceSelectorDialog(shell, TemplatesTest.manager());
		// A non-blocking open returns at once so the test can work the widgets. close in finally
		// disposes the dialog's shell before its parent.
		dialog.setBlockOnOpen(false);
		try {
			dialog.open();
			choose(dialog.indexTypeList, "CDS");
			assertEquals(0, findTable(dialog.getShell()).getItemCount());
		} finally {
			dialog.close();
			shell.dispose();
		}
	}

	@Test
	void buildSelectedAsksForTheSpeciesIdReleaseAndMapper() throws Exception {
		HttpServer server = ServerMain.start();
		Shell shell = new Shell(Display.getDefault());
		ReferenceSelectorDialog dialog = new ReferenceSelectorDialog(shell, TemplatesTest.manager());
		dialog.setBlockOnOpen(false);
		try {
			dialog.open();
			Table table = findTable(dialog.getShell());
			choose(dialog.releaseList, "100");
			choose(dialog.indexTypeList, "CDS");
			choose(dialog.mapperList, "Bowtie2");
			// Release 100, CDS and Bowtie2 together leave three rows, and each row's RefEntry is
			// of CDS type.
			assertEquals(3, table.getItemCount());
			for (TableItem item : table.getItems())
				assertEquals("CDS", ((ReferenceSelectorDialog.RefEntry) item.getData()).type.toString());

			String bowtie = build(dialog, table);
			assertTrue(bowtie.contains("BuildIndex_INPUT_SPECIES=\"homo_sapiens\"") && bowtie.contains("BuildIndex_INPUT_RELEASEID=\"100\""), bowtie);
			// The mapper combo picks the index switch. Bowtie2 gives -bowtie -dna with no -tophat,
			// and after switching the combo to Tophat2 a second job file shows the reverse.
			assertTrue(bowtie.contains("-bowtie  -dna") && !bowtie.contains("-tophat"), bowtie);

			choose(dialog.mapperList, "Tophat2");
			String tophat = build(dialog, table);
			assertTrue(tophat.contains("-tophat  -dna") && !tophat.contains("-bowtie"), tophat);
		} finally {
			dialog.close();
			shell.dispose();
			server.stop(0);
		}
	}
}
