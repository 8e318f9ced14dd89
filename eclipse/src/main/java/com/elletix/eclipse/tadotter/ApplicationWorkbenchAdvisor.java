package com.elletix.eclipse.tadotter;

import org.eclipse.ui.application.IWorkbenchConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

/**
 * This workbench advisor creates the window advisor, and specifies the
 * perspective id for the initial window.
 */
public class ApplicationWorkbenchAdvisor extends WorkbenchAdvisor {

	/**
	 * Must match the perspective id registered for the plug-in, or the first window cannot open
	 * it.
	 */
	private static final String PERSPECTIVE_ID = "com.elletix.eclipse.tadotter.perspective";

	public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(
			IWorkbenchWindowConfigurer configurer) {
		return new ApplicationWorkbenchWindowAdvisor(configurer);
	}

	public String getInitialWindowPerspectiveId() {
		return PERSPECTIVE_ID;
	}

	// Restore state
	@Override
	protected IWorkbenchConfigurer getWorkbenchConfigurer() {
		// Save-and-restore is switched on each time the configurer is requested, so window and
		// view state persist between sessions.
		IWorkbenchConfigurer cfg = super.getWorkbenchConfigurer();
		cfg.setSaveAndRestore(true);
		return cfg;
	}
}
