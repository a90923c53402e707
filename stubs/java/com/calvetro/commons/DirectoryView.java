// Stand-in for the workbench host: the Directory view, the user's folder on the server as a tree.
// Files are dragged from it (as paths) onto the plug-in's drop targets.
package com.calvetro.commons;

import java.io.File;
import java.util.Arrays;

import javax.annotation.PostConstruct;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

import com.calvetro.utils.PreferenceManager;

public class DirectoryView {

	Tree tree;

	/** The user's folder on the server: <server_root>/<ssh_user>. */
	public static File getUserFolder() {
		PreferenceManager settings = PreferenceManager.getInstance();
		File folder = new File(settings.get("server_root", "server-root"), settings.get("ssh_user", "")).getAbsoluteFile();
		folder.mkdirs();
		return folder;
	}

	@PostConstruct
	public void createPartControl(Composite parent) {
		tree = new Tree(parent, SWT.MULTI | SWT.BORDER);
		DragSource source = new DragSource(tree, DND.DROP_COPY | DND.DROP_LINK);
		source.setTransfer(new Transfer[] { FileTransfer.getInstance(), TextTransfer.getInstance() });
		source.addDragListener(new DragSourceAdapter() {
			@Override
			public void dragSetData(DragSourceEvent event) {
				String[] paths = Arrays.stream(tree.getSelection()).map(item -> ((File) item.getData()).getPath()).toArray(String[]::new);
				event.data = FileTransfer.getInstance().isSupportedType(event.dataType) ? paths : String.join("\n", paths);
			}
		});
		refresh();
	}

	public void refresh() {
		tree.removeAll();
		TreeItem root = new TreeItem(tree, SWT.NONE);
		fill(root, getUserFolder());
		root.setExpanded(true);
	}

	private void fill(TreeItem item, File file) {
		item.setText(file.getName());
		item.setData(file);
		File[] children = file.listFiles();
		if (children == null)
			return;
		Arrays.sort(children);
		for (File child : children)
			fill(new TreeItem(item, SWT.NONE), child);
	}
}
