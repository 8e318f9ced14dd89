/*
 * Workbench action that copies the text form of a selectable object onto the system clipboard,
 * using the workbench's shared copy icons. setSelectable must be called before run. run does
 * nothing when the selectable reports itself empty; otherwise it writes the selectable's toString
 * result as plain text.
 */
package com.elletix.eclipse.common.actions;

import com.elletix.common.ISelectable;

import java.util.logging.Logger;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

public class CopyToClipActions extends Action {
	private static Logger logger = Logger.getLogger(CopyToClipActions.class
			.getName());
	/**
	 * Must be set before run is triggered, because run calls it directly.
	 */
	private ISelectable selectable;

	public CopyToClipActions(String text) {
		super(text);
		this.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages()
				.getImageDescriptor(ISharedImages.IMG_TOOL_COPY));
		this.setDisabledImageDescriptor(PlatformUI.getWorkbench()
				.getSharedImages().getImageDescriptor(
						ISharedImages.IMG_TOOL_COPY_DISABLED));
	}
	
	public void setSelectable(ISelectable selectable) {
		this.selectable = selectable;
	}

	@Override
	public void run() {
		logger.fine("CopyToClip - START");
		try {
			if (selectable.isEmpty()) {
				return;
			}
			Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow()
					.getShell();
			// so paste it to clipboard
			Clipboard clipboard = new Clipboard(shell.getDisplay());
			// The data array and the transfer array pair up by index, so only one format, plain
			// text, is offered.
			clipboard.setContents(new Object[] { selectable.toString() },
					new Transfer[] { TextTransfer.getInstance() });
			// Each run creates and disposes its own Clipboard, so no clipboard resource is held
			// between runs.
			clipboard.dispose();
		} catch (Throwable e) {
			// Any failure, such as no active workbench window, is printed and swallowed, so the
			// END log line still runs.
			e.printStackTrace();
		}
		logger.fine("CopyToClip - END");
	}

}
