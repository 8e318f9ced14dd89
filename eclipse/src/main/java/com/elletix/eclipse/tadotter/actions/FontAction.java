/*
 * Toolbar action that changes the font of the track view's control. run opens or brings forward
 * the TrackView and seeds a font dialog with the control's current font. If the user confirms, it
 * swaps in a new Font built from the choice, disposes the old one, and saves the choice in the
 * plug-in preference store.
 */
package com.elletix.eclipse.tadotter.actions;

import com.elletix.eclipse.tadotter.Activator;
import com.elletix.eclipse.tadotter.prefs.PrefsConstants;
import com.elletix.eclipse.tadotter.views.TrackView;

import java.util.logging.Logger;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FontDialog;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class FontAction extends Action {
	private static Logger logger = Logger.getLogger(FontAction.class.getName());
	/**
	 * Fetched once in the constructor from the plug-in's preference store and written only after a
	 * confirmed choice.
	 */
	private IPreferenceStore store;

	public FontAction() {
		this.setImageDescriptor(Activator.getImageDescriptor("icons/e16/font.gif"));
		this.setToolTipText("Font");
		this.setId("font");
		store = Activator.getDefault().getPreferenceStore();
	}

	@Override
	public void run() {
		logger.fine("FONT Action" + " - start");
		IWorkbenchWindow window = null;
		try {
			window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			TrackView view = (TrackView) window.getActivePage().showView(
					TrackView.ID);
			Control control = view.getControl();
			FontDialog fd = new FontDialog(PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow().getShell());
			// Seeding the dialog makes it open on the font currently in use.
			fd.setFontList(control.getFont().getFontData());
			// open blocks until the dialog closes and returns null on cancel, which leaves the
			// font and the preference untouched.
			FontData fontData = fd.open();
			logger.fine("fontData = " + fontData);
			if (fontData != null) {
				// The replaced font was made by TrackView or by an earlier choice, so it is released
				// here.
				Font oldFont = control.getFont();
				control.setFont(new Font(null, fontData));
				oldFont.dispose();
				control.redraw();
				// Stored as FontData's string form, which FontData's String constructor can parse
				// back into a FontData.
				store.setValue(PrefsConstants.FONT_TABLE, fontData.toString());
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		logger.fine("FONT Action" + " - end");
	}

}
