package com.elletix.eclipse.tadotter;

import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

/**
 * Creates the window's action bar advisor, and shows the cool bar and the status line.
 */
public class ApplicationWorkbenchWindowAdvisor extends WorkbenchWindowAdvisor {

	public ApplicationWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
		super(configurer);
	}

	/**
	 * The workbench calls this once per window. The returned advisor builds that window's actions
	 * and toolbar.
	 */
	@Override
	public ActionBarAdvisor createActionBarAdvisor(IActionBarConfigurer configurer) {
		return new ApplicationActionBarAdvisor(configurer);
	}

	/**
	 * This runs before the window's controls exist, so the cool bar and status line are there when
	 * the window first shows.
	 */
	@Override
	public void preWindowOpen() {
		IWorkbenchWindowConfigurer configurer = getWindowConfigurer();
		// The cool bar holds the toolbar that fillCoolBar fills; the views write to the status line.
		configurer.setShowCoolBar(true);
		configurer.setShowStatusLine(true);
	}
}
