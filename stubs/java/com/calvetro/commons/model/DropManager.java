// Stand-in for the workbench host's drop support: a Text or List takes the file paths or text
// dropped on it (from the Directory view), which fires SWT.Modify. The server login is kept for the
// transfers the real host makes; this stand-in's files are already on the server.
package com.calvetro.commons.model;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Text;

public class DropManager {

	final Control target;

	public DropManager(Control target, int operations, int kind) {
		this.target = target;
		DropTarget dropTarget = new DropTarget(target, operations | DND.DROP_DEFAULT);
		dropTarget.setTransfer(new Transfer[] { FileTransfer.getInstance(), TextTransfer.getInstance() });
		dropTarget.addDropListener(new DropTargetAdapter() {
			@Override
			public void dragEnter(DropTargetEvent event) {
				if (event.detail == DND.DROP_DEFAULT)
					event.detail = (event.operations & DND.DROP_COPY) != 0 ? DND.DROP_COPY : event.operations;
			}

			@Override
			public void drop(DropTargetEvent event) {
				if (event.data instanceof String[])
					accept((String[]) event.data);
				else if (event.data instanceof String)
					accept(((String) event.data).split("\\R"));
			}
		});
	}

	public DropManager(Control target, int operations, String host, String ftpPort, String user, String password) {
		this(target, operations, 0);
	}

	void accept(String[] paths) {
		if (target instanceof List) {
			for (String path : paths)
				if (!path.trim().isEmpty())
					((List) target).add(path.trim());
			target.notifyListeners(SWT.Modify, new Event());
		} else if (target instanceof Text && paths.length > 0) {
			// A multi-line field takes each path on a line of its own; setText fires Modify itself.
			Text text = (Text) target;
			if ((text.getStyle() & SWT.MULTI) == 0)
				text.setText(paths[0].trim());
			else
				text.setText((text.getText().trim().isEmpty() ? "" : text.getText().trim() + "\n") + String.join("\n", paths).trim());
		}
	}
}
