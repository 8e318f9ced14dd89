package com.elletix.eclipse.tadotter;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The plug-in class: gives the plug-in's preference store, log and images.
 */
public class Activator extends AbstractUIPlugin {

	/** The plug-in id */
	public static final String PLUGIN_ID = "com.elletix.eclipse.tadotter";

	/**
	 * Set in start and cleared in stop, so getDefault returns null before the bundle starts and
	 * after it stops.
	 */
	private static Activator plugin;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	/**
	 * @return the shared instance
	 */
	public static Activator getDefault() {
		return plugin;
	}

	/**
	 * Returns an image descriptor for the image file at the given path in the plug-in.
	 * @param path the path, e.g. "icons/e16/run.gif"
	 * @return the image descriptor
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		// The path is resolved inside this bundle by PLUGIN_ID. A path with no image gives null.
		return imageDescriptorFromPlugin(PLUGIN_ID, path);
	}
}
