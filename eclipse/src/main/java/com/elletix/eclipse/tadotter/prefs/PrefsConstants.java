/*
 * These are the preference-store keys shared by PreferenceInitializer and TrackView. Each value
 * equals its constant's name, and only FONT_TABLE is given no default.
 */
package com.elletix.eclipse.tadotter.prefs;

/**
 * Constant definitions for plug-in preferences
 */
public class PrefsConstants {
    public static final String LANG_JPN_ONLY = "LANG_JPN_ONLY";
    public static final String MAX_SIZE = "MAX_SIZE";
    public static final String FONT_TABLE = "FONT_TABLE";
    public static final String COL_WIDTH_SEQ = "COL_WIDTH_SEQ";
    public static final String COL_WIDTH_NAME = "COL_WIDTH_NAME";
    public static final String COL_WIDTH_MESSAGE = "COL_WIDTH_MESSAGE";
}
