// Stand-in for the absent workflow framework of the workbench: the reference of a mapping pipeline:
// an existing index, or a FASTA file (with the prefix of the index to build), and a GTF file where
// the pipeline takes one (required or optional as the configuration says).
package com.calvetro.workflow.wizards.pages;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.e4.core.di.annotations.Creatable;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import com.calvetro.commons.model.DropManager;
import com.calvetro.shared.MappingPipelineConfiguration;

@Creatable
public class MappingReferencePage extends WorkflowWizardPage {

	/** A file of a Bowtie2, Hisat2 or bwa index, or of a STAR index folder; group 1 is the index the mapper takes. */
	static final Pattern INDEX_FILE = Pattern.compile("(.+?)(?:(?:\\.rev)?\\.\\d+\\.(?:bt2l?|ht2)|\\.(?:amb|ann|bwt|pac|sa)"
			+ "|/(?:Genome|SA|SAindex|genomeParameters\\.txt|chr(?:Name|NameLength|Length|Start)\\.txt))");

	Button buildIndex;
	Text index, fasta, prefix, gtf;
	/** The index text was given at once (dropped, pasted or set) or its typing ended; never while it is typed. */
	boolean indexGivenWhole;

	public MappingReferencePage() {
		super("Reference");
		setTitle("Reference Genome");
		setDescription("Drop an existing index file, or a FASTA file to build the index from.");
	}

	@Override
	protected void onCreatePageControl(Composite container) {
		container.setLayout(new GridLayout(2, false));
		buildIndex = new Button(container, SWT.CHECK);
		buildIndex.setText("Build a new index from a FASTA file");
		buildIndex.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		buildIndex.addListener(SWT.Selection, e -> changed());
		index = field(container, "Index (path and prefix)");
		index.addListener(SWT.Verify, e -> indexGivenWhole = e.start == 0 && e.end == index.getText().length() && e.text.length() > 1);
		index.addListener(SWT.FocusOut, e -> {
			indexGivenWhole = true;
			changed();
		});
		fasta = field(container, "Reference FASTA");
		prefix = field(container, "Index prefix");
		MappingPipelineConfiguration config = (MappingPipelineConfiguration) wfConfig;
		if (config.isGTFShown())
			gtf = field(container, "GTF annotation" + (config.isGTFRequired() ? " *" : " (optional)"));
		changed();
	}

	private Text field(Composite container, String label) {
		new Label(container, SWT.NONE).setText(label);
		Text text = new Text(container, SWT.BORDER);
		GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
		data.widthHint = 400;
		text.setLayoutData(data);
		new DropManager(text, DND.DROP_COPY | DND.DROP_LINK, 0);
		text.addListener(SWT.Modify, e -> changed());
		return text;
	}

	private void changed() {
		// An index file given whole becomes its index; setText comes back here with the index.
		Matcher indexFile = INDEX_FILE.matcher(index.getText().trim());
		if (indexGivenWhole && indexFile.matches()) {
			index.setText(indexFile.group(1));
			return;
		}
		boolean build = buildIndex.getSelection();
		index.setEnabled(!build);
		fasta.setEnabled(build);
		prefix.setEnabled(build);
		MappingPipelineConfiguration config = (MappingPipelineConfiguration) wfConfig;
		config.setReferenceIndex(build ? "" : index.getText().trim());
		config.setReferenceFasta(build ? fasta.getText().trim() : "", build ? prefix.getText().trim() : "");
		config.setRefereneceGTF(gtf == null ? "" : gtf.getText().trim());
		validate();
	}

	@Override
	protected void validate() {
		if (index == null)
			return;
		boolean build = buildIndex.getSelection();
		boolean complete = build ? !fasta.getText().trim().isEmpty() : !index.getText().trim().isEmpty();
		if (gtf != null && ((MappingPipelineConfiguration) wfConfig).isGTFRequired())
			complete &= !gtf.getText().trim().isEmpty();
		setPageComplete(complete);
	}
}
