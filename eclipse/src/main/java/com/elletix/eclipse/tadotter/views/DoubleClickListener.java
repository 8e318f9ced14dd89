/*
 * Opens the double-clicked tweet author's timeline in BrowserView. Only the first selected element
 * counts and non-Twitter rows are ignored. Any failure, including a view that cannot be created,
 * is printed rather than passed to the viewer.
 */
package com.elletix.eclipse.tadotter.views;

import com.elletix.eclipse.common.views.BrowserView;
import com.elletix.twitter.model.Twitter;

import java.util.logging.Logger;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class DoubleClickListener implements IDoubleClickListener {
	private static Logger logger = Logger.getLogger(DoubleClickListener.class.getName());

	@Override
	public void doubleClick(DoubleClickEvent event) {
		try {
			IStructuredSelection sel = (IStructuredSelection) event.getSelection();
			Object obj = sel.getFirstElement();
			if (obj instanceof Twitter) {
				Twitter twitter = (Twitter) obj;
				String url = Twitter.getUserTimelineUrl(twitter.getUserName());
				logger.fine(new StringBuilder().append("Double click! url = ").append(url).toString());
				IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
				// showView opens the view or brings an open one forward, then returns it so the
				// URL can be set.
				BrowserView browserView = (BrowserView) window.getActivePage().showView(
						BrowserView.ID);
				browserView.setUrl(url);
			}
		} catch (PartInitException e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

}
