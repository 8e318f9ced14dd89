/*
 * Toolbar action that runs the tracking service and shows its result in the track view. Its
 * drop-down menu switches between Japanese-only and all languages and picks a maximum size from
 * fixed limits; each choice updates a field and the preference store at once. run shows the
 * TrackView, disables itself, and runs a cancelable progress task on a worker thread. That task
 * gives the service a progress adapter, both settings and an image creator, then calls
 * trackFromRoot. Afterwards the action re-enables itself, activates the view and passes the
 * service's list to it.
 */
package com.elletix.eclipse.tadotter.actions;

import com.elletix.common.IImageCreator;
import com.elletix.common.IMonitor;
import com.elletix.eclipse.tadotter.Activator;
import com.elletix.eclipse.tadotter.prefs.PrefsConstants;
import com.elletix.eclipse.tadotter.views.TrackView;
import com.elletix.tadotter.Service;
import com.elletix.twitter.FailedGetPageException;

import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.logging.Logger;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class RefreshAction extends Action {
	private static Logger logger = Logger.getLogger(RefreshAction.class
			.getName());
	private TrackView view;
	private IStatusLineManager statusLine;
	/**
	 * The initial true is replaced from the preferences in createMenuCreator, which the
	 * constructor calls.
	 */
	private boolean isJPNOnly = true;
	private MenuItem itemJPN;
	private MenuItem itemAllLang;

	/**
	 * Choices shown in the drop-down; a stored MAX_SIZE not in this list leaves every limit item
	 * unchecked.
	 */
	private int[] limits = new int[] { 3, 5, 10, 30, 100 };

	private int maxSize = 30;
	
	public RefreshAction() {
		this.setText("タドります");
		this.setToolTipText("タドります");
		this.setImageDescriptor(Activator
				.getImageDescriptor("icons/e16/run.gif"));
		this.setDisabledImageDescriptor(Activator
				.getImageDescriptor("icons/d16/run.gif"));
		this.setMenuCreator(createMenuCreator());
	}

	private IMenuCreator createMenuCreator() {
		final IPreferenceStore store = Activator.getDefault()
				.getPreferenceStore();
		// Both settings are read from the store only here, at construction; after that, only the
		// menu listeners change them.
		isJPNOnly = store.getBoolean(PrefsConstants.LANG_JPN_ONLY);
		maxSize = store.getInt(PrefsConstants.MAX_SIZE);
		return new IMenuCreator() {
			private Menu menu;

			public void dispose() {
				if (menu != null) {
					menu.dispose();
				}
			}
			// A fresh menu replaces the previous one on each call, with check marks taken from the
			// current fields.
			public Menu getMenu(Control parent) {
				// Without this, each opening of the drop-down would leave one more Menu alive.
				dispose();
				menu = new Menu(parent);
				// These are check items, not radio items. The pair shows opposite states because
				// the menu is rebuilt from isJPNOnly on each opening.
				itemJPN = new MenuItem(menu, SWT.CHECK | SWT.DROP_DOWN);
				itemJPN.setText("日本語のみ");
				itemJPN.setSelection(isJPNOnly);
				
				itemAllLang = new MenuItem(menu, SWT.CHECK | SWT.DROP_DOWN);
				itemAllLang.setText("すべての言語");
				itemAllLang.setSelection(!isJPNOnly);
				
				itemJPN.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						isJPNOnly = true;
						// Saving immediately lets createMenuCreator restore this choice the next
						// time the action is built.
						store.setValue(PrefsConstants.LANG_JPN_ONLY, isJPNOnly);
					}
				});

				itemAllLang.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						isJPNOnly = false;
						store.setValue(PrefsConstants.LANG_JPN_ONLY, isJPNOnly);
					}
				});

				// Separator
				new MenuItem(menu, SWT.SEPARATOR);

				// limit
				for (int i = 0; i < limits.length; i++) {
					// The item data holds the limit, and the listener reads it back. Choosing the
					// item for 10 sets maxSize to 10 and saves 10 under MAX_SIZE.
					final int limit = limits[i];
					final MenuItem item = new MenuItem(menu, SWT.CHECK | SWT.DROP_DOWN);
					item.setText("最大タドり " + String.valueOf(limit));
					item.setData(limit);
					
					// Only the item equal to maxSize is ticked; with maxSize 30, the fourth item
					// is checked.
					item.setSelection(limit == maxSize);
					item.addSelectionListener(new SelectionAdapter() {
						@Override
						public void widgetSelected(SelectionEvent e) {
							maxSize = (Integer)item.getData();
							store.setValue(PrefsConstants.MAX_SIZE, maxSize);
						}
					});
				}
				return menu;
			}

			public Menu getMenu(Menu parent) {
				// no submenu form
				return null;
			}
		};
	}

	@Override
	public void run() {
		logger.fine("Refresh Action" + " - START");
		IWorkbenchWindow window = null;
		final Service service = Service.getInstance();
		try {
			window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			view = (TrackView) window.getActivePage().showView(
					TrackView.ID);
			statusLine = view.getViewSite().getActionBars()
					.getStatusLineManager();
			// Disabled for the whole run so a second refresh cannot start meanwhile; the finally
			// block re-enables it.
			this.setEnabled(false);
			statusLine.setMessage("");
			// fork true runs the body off the UI thread, and cancelable true lets a user cancel
			// show up through monitor.isCanceled.
			window.run(true, true, new IRunnableWithProgress() {
				public void run(final IProgressMonitor monitor)
						throws InvocationTargetException, InterruptedException {
					// Passes only cancel state, task names and worked units through to the Eclipse
					// monitor; the other members do nothing or return null or zero.
					service.setMonitor(new IMonitor() {
						public boolean isCanceled() {
							return monitor.isCanceled();
						}
						public void setCanceled(boolean value) {
						}
						public void setTaskName(String name) {
							monitor.setTaskName(name);
						}
						public void subTask(String name) {
							monitor.subTask(name);
						}
						public void worked(int work) {
							monitor.worked(work);
						}
						public String getSubTask() {
							return null;
						}
						public String getTaskName() {
							return null;
						}
						public int getWorked() {
							return 0;
						}
						public void postSleep() {
						}
						public void preSleep() {
						}
						public Date getSleepAt() {
							return null;
						}
						public void setSleepAt(Date sleepAt) {
						}
						public int getTotalWork() {
							return 0;
						}
						public float progress() {
							return 0;
						}
						public void setTotalWork(int totalWork) {	
						}
					});
					// Read on the worker thread, so any menu choice made before the run started
					// applies.
					service.setJPNOnly(isJPNOnly);
					service.setMaxSize(maxSize);
					logger.fine("maxSize = " + maxSize + ", "
							+ "isJPNOnly = " + isJPNOnly);
					service.setImageCreator(new IImageCreator() {
						public Object createImageFromUrl(String urlString) {
							URL url = null;
							try {
								url = new URL(urlString);
							} catch (MalformedURLException e) {
								e.printStackTrace();
								// Rethrown as an Error so it can leave a method that declares no
								// checked exception.
								throw new Error(e);
							}
							Image image = ImageDescriptor.createFromURL(url).createImage();
							ImageData imageData = image.getImageData();
							// Each fetched image is scaled to 40 by 40 pixels. The full-size
							// original is disposed, and the caller receives only the scaled copy.
							imageData = imageData.scaledTo(40, 40);
							Image image2 = new Image(null, imageData);
							image.dispose();
							return image2;
						}
					});
					// Total work equals the chosen maximum size, for example 30 units with a
					// MAX_SIZE of 30.
					monitor.beginTask("タドっています",
							service.getMaxSize());
					// Rethrowing InterruptedException lets window.run report a cancel.
					// FailedGetPageException ends tracking quietly. Anything else is wrapped so
					// window.run rethrows it as InvocationTargetException.
					try {
						service.trackFromRoot();
					} catch (InterruptedException e) {
						throw e;
					} catch (FailedGetPageException e) {
						// ignore
					} catch (Throwable e) {
						throw new InvocationTargetException(e);
					} finally {
						// done runs on every path, so the progress display closes even on cancel
						// or failure.
						monitor.done();
					}
				}
			});
		} catch (InterruptedException e) {
			// A cancel is logged only; the finally block and the setInput call below still run.
			logger.fine("キャンセルを受け付けました");
		} catch (Throwable e) {
			// Errors are recorded in the plug-in log as an ERROR status and also shown to the user
			// in a dialog.
			ILog logger = Activator.getDefault().getLog();
			IStatus status = new Status(Status.ERROR,
					Activator.PLUGIN_ID, e.getMessage(), e);
			logger.log(status);
			e.printStackTrace();
			MessageDialog.openError(view.getSite().getShell(), "エラー",
					"予期せぬエラーが発生しました  - " + e);
		} finally {
			this.setEnabled(true);
			// Activate my view to focus it.
			window.getActivePage().activate(view);
		}
		// This also runs after a cancel or a handled failure, so the view shows whatever list the
		// service holds at that moment.
		view.setInput(service.getTwitterList());
		logger.fine("Refresh Action" + " - END");
	}

}
