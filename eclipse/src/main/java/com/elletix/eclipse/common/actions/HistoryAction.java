/*
 * Back or forward navigation for a viewer. It asks a shared History for the entry before or after
 * the viewer's current input and, when one exists, makes that entry the viewer's new input. The
 * Type given to the constructor fixes the direction. setHistory and setViewer must both be called
 * before run, and the action starts disabled until something enables it.
 */
package com.elletix.eclipse.common.actions;

import com.elletix.common.History;

import java.util.logging.Logger;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Shell;

public class HistoryAction<E> extends Action {
	public enum Type {PREV, NEXT}
	private static Logger logger = Logger.getLogger(HistoryAction.class
			.getName());
	private History<E> history;
	private Viewer viewer;
	private Type type;

	public HistoryAction(Type type) {
		this.type = type;
		this.setEnabled(false);
	}

	public void setHistory(History<E> history) {
		this.history = history;
	}
	
	public void setViewer(Viewer viewer) {
		this.viewer = viewer;
	}

	@Override
	public void run() {
		logger.fine(this.type + " ACTION - start");
		try {
			Cursor hourglass = new Cursor(null, SWT.CURSOR_WAIT);
			Shell shell = viewer.getControl().getShell();
			shell.setCursor(hourglass);

			// The cast is unchecked, so the viewer's input must be the same kind of object the
			// History holds.
			E input = (E)viewer.getInput();
			if (type == Type.PREV && history.hasPrev(input)) {
				E prev = history.prev(input);
				viewer.setInput(prev);
			} else if (type == Type.NEXT && history.hasNext(input)){
				E next = history.next(input);
				viewer.setInput(next);
			}
			hourglass.dispose();
			shell.setCursor(null);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		logger.fine(this.type + " ACTION - end");
	}

}
