/*
 * Eclipse view holding an embedded SWT browser that reports each navigation on the view's
 * status-line progress monitor. A task begins when a location starts to change and ends once the
 * change completes. setUrl and setFocus both use the browser, so they work only after
 * createPartControl has built it.
 */
package com.elletix.eclipse.common.views;

import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.browser.LocationListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

public class BrowserView extends ViewPart {
	private static Logger logger = Logger.getLogger(BrowserView.class
			.getName());
	public static final String ID = "com.elletix.eclipse.common.BrowserView";
	private Browser browser;
	/**
	 * Taken from the status line in createPartControl and read later by the location listener's
	 * callbacks.
	 */
	private IProgressMonitor monitor = null; 

	/**
	 * Creates the browser and reports its page loading to the status line.
	 */
	public void createPartControl(Composite parent) {
		logger.fine("createPartControl - start");

		browser = new Browser(parent, SWT.NONE);
		
		// Get progressMonitor for progress of the loading
		monitor = getViewSite().getActionBars().getStatusLineManager()
				.getProgressMonitor();
		browser.addLocationListener(new LocationListener() {
			public void changing(LocationEvent e) {
				// UNKNOWN total work shows an indeterminate progress indicator, because the amount
				// of loading is not known in advance.
				monitor.beginTask("読み込み中：" + e.location, IProgressMonitor.UNKNOWN);
			}
			public void changed(LocationEvent e) {
				monitor.done();
			}
		});

		logger.fine("createPartControl - end");
	}

	/**
	 * Passing the focus request to the browser.
	 */
	public void setFocus() {
		browser.setFocus();
	}

	public void setUrl(String url) {
		browser.setUrl(url);
	}
}
