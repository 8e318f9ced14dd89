package com.elletix.eclipse.tadotter;

import com.elletix.eclipse.tadotter.views.TrackView;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * The perspective: the track view fills the window, with no editor area.
 */
public class Perspective implements IPerspectiveFactory {

	@Override
	public void createInitialLayout(IPageLayout layout) {
		layout.setEditorAreaVisible(false);
		// A ratio of 1.0 against the hidden editor area gives the track view the whole page.
		layout.addView(TrackView.ID, IPageLayout.LEFT, 1.0f, layout.getEditorArea());
	}
}
