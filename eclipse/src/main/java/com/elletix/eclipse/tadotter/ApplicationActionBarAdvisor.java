package com.elletix.eclipse.tadotter;

import com.elletix.eclipse.tadotter.actions.FontAction;
import com.elletix.eclipse.tadotter.actions.RefreshAction;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ICoolBarManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarContributionItem;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.swt.SWT;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.ActionFactory.IWorkbenchAction;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;

/**
 * Builds the window's actions once and places them on one toolbar in the cool bar.
 */
public class ApplicationActionBarAdvisor extends ActionBarAdvisor {
	// Actions - important to allocate these only in makeActions, and then use
	// them in the fill methods. This ensures that the actions aren't
	// recreated
	// when fillActionBars is called with FILL_PROXY.
	private Action refreshAction;
	private IWorkbenchAction prevAction;
	private IWorkbenchAction nextAction;
	private Action fontAction;

	public ApplicationActionBarAdvisor(IActionBarConfigurer configurer) {
		super(configurer);
	}

	protected void makeActions(final IWorkbenchWindow window) {
		// Creates the actions and registers them.
		// Registering is needed to ensure that key bindings work.
		// Registering also provides automatic disposal of the actions when
		// the window is closed.

		refreshAction = new RefreshAction();
		// Taking the workbench refresh id and command id lets the standard refresh key binding
		// reach this custom action.
		refreshAction.setId(ActionFactory.REFRESH.getId());
		refreshAction.setActionDefinitionId(ActionFactory.REFRESH.getCommandId());
		register(refreshAction);

		// prev and next are the workbench undo and redo actions. They act on whatever undo or redo
		// the active part supplies; only their icons are replaced here.
		this.prevAction = ActionFactory.UNDO.create(window);
		this.prevAction.setImageDescriptor(PlatformUI.getWorkbench()
				.getSharedImages().getImageDescriptor(
						ISharedImages.IMG_TOOL_UNDO));
		this.prevAction.setDisabledImageDescriptor(PlatformUI.getWorkbench()
				.getSharedImages().getImageDescriptor(
						ISharedImages.IMG_TOOL_UNDO_DISABLED));
		register(prevAction);

		this.nextAction = ActionFactory.REDO.create(window);
		this.nextAction.setImageDescriptor(PlatformUI.getWorkbench()
				.getSharedImages().getImageDescriptor(
						ISharedImages.IMG_TOOL_REDO));
		this.nextAction.setDisabledImageDescriptor(PlatformUI.getWorkbench()
				.getSharedImages().getImageDescriptor(
						ISharedImages.IMG_TOOL_REDO_DISABLED));
		register(nextAction);

		fontAction = new FontAction();
		register(fontAction);
	}

	protected void fillCoolBar(ICoolBarManager coolBar) {
		// Flat buttons, with any text placed to the right of the icon.
		IToolBarManager toolbar = new ToolBarManager(SWT.FLAT | SWT.RIGHT);
		// "main" is this toolbar's id within the cool bar.
		coolBar.add(new ToolBarContributionItem(toolbar, "main"));
		// Buttons appear in add order: refresh, a separator, then prev, next and font.
		toolbar.add(refreshAction);
		toolbar.add(new Separator());
		toolbar.add(prevAction);
		toolbar.add(nextAction);
		toolbar.add(fontAction);
	}
}
