/*
 * Registers default preference values that apply until the user stores their own: LANG_JPN_ONLY
 * true, MAX_SIZE 30, and the starting widths TrackView reads for its three table columns.
 */
package com.elletix.eclipse.tadotter.prefs;

import com.elletix.eclipse.tadotter.Activator;

import java.util.logging.Logger;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;

public class PreferenceInitializer extends AbstractPreferenceInitializer {
	private static Logger logger = Logger.getLogger(PreferenceInitializer.class.getName());

	public PreferenceInitializer() {
		super();
	}

	@Override
	public void initializeDefaultPreferences() {
		logger.fine("initialize preferences");
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		// setDefault never overwrites a value the user has already saved.
		store.setDefault(PrefsConstants.LANG_JPN_ONLY, true);
		store.setDefault(PrefsConstants.MAX_SIZE, 30);
		store.setDefault(PrefsConstants.COL_WIDTH_SEQ, 80);
		store.setDefault(PrefsConstants.COL_WIDTH_NAME, 100);
		store.setDefault(PrefsConstants.COL_WIDTH_MESSAGE, 395);
	}
}
