/*
 * Shows a TwitterList as a table with sequence, name and message columns, and steps back and
 * forward through Service's history. createPartControl must run first, because it sets up every
 * field the providers and setInput rely on. Each new input refreshes the prev/next actions and the
 * status line. Column widths are read from preferences and written back when the columns are
 * disposed, and a context menu copies the selected real tweet's timeline URL.
 */
package com.elletix.eclipse.tadotter.views;

import com.elletix.common.Constants;
import com.elletix.common.ISelectable;
import com.elletix.eclipse.common.actions.CopyToClipActions;
import com.elletix.eclipse.common.actions.HistoryAction;
import com.elletix.eclipse.tadotter.Activator;
import com.elletix.eclipse.tadotter.prefs.PrefsConstants;
import com.elletix.tadotter.Service;
import com.elletix.twitter.model.Twitter;
import com.elletix.twitter.model.TwitterList;

import java.text.SimpleDateFormat;
import java.util.logging.Logger;

import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.part.ViewPart;

public class TrackView extends ViewPart {
	private static Logger logger = Logger.getLogger(TrackView.class.getName());
    
    public static final String ID = "com.elletix.eclipse.tadotter.TrackView";
    private TableViewer viewer;
    private Service service;
    private HistoryAction<TwitterList> prevAction;
    private HistoryAction<TwitterList> nextAction;
    private IStatusLineManager statusLine;
    /**
     * Static, so one formatter serves every TrackView; the pattern is year/month/day, full weekday
     * name, then 24-hour time.
     */
    private static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy/MM/dd EEEE HH:mm:ss");
    private IPreferenceStore store;
    
    /**
     * TableViewer用ContentProvider
     */
    class TableContentProvider implements IStructuredContentProvider {

		@Override
		public Object[] getElements(Object inputElement) {
			if (inputElement == null)
				return null;
			return ((TwitterList)inputElement).toArray();
		}

		@Override
		public void dispose() {
		}

		@Override
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
			// setContentProvider calls inputChanged with the still-null input before prevAction
			// and nextAction exist, and this early return keeps that call from touching them.
			if (newInput == null)
				return;
			try {
				TwitterList input = (TwitterList)newInput;
				// The buttons mirror whether Service's history holds an entry before or after this
				// list.
				if (service.getHistory().hasPrev(input))
					prevAction.setEnabled(true);
				else
					prevAction.setEnabled(false);
				if (service.getHistory().hasNext(input))
					nextAction.setEnabled(true);
				else
					nextAction.setEnabled(false);

				String timestamp = DATE_FORMAT.format(input.getTimestamp());
				// The count of real tweets comes first, then the label, then the time; 12 real
				// tweets gives "12件タドッター " followed by the formatted timestamp.
				statusLine.setMessage(new StringBuilder(String.valueOf(input.sizeOfRealTweet()))
					.append("件タドッター ")
					.append(timestamp)
					.toString());
			} catch (Throwable e) {
				// Failures are printed so they do not propagate out of viewer.setInput.
				e.printStackTrace();
			}
		}
    }
    
    /**
     * TableViewer用ラベルProvider
     */
    class TableLabelProvider implements ITableLabelProvider {

		@Override
		public Image getColumnImage(Object element, int columnIndex) {
			// Only the first column has an image, taken from the Twitter element and cast to an
			// SWT Image; a failure is printed and the cell gets none.
			if (columnIndex == 0) {
				try {
					Twitter t = (Twitter)element;
					return (Image)t.getImage();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		public String getColumnText(Object element, int columnIndex) {
			Twitter t = (Twitter)element;
			switch (columnIndex) {
			case 0:
				// Rows that are not real tweets leave the sequence cell blank; a real tweet shows
				// its zero-based seq plus one, so seq 0 displays as 1.
				if (t.getType() != Twitter.Type.REAL_TWEET) {
					return null;
				}
				return String.valueOf(t.getSeq() + 1);
				
			case 1:
				return t.getUserName();
				
			case 2:
				return t.getMessage();
			}
			return null;
		}

		@Override
		public void addListener(ILabelProviderListener listener) {
		}

		@Override
		public void dispose() {
		}

		@Override
		public boolean isLabelProperty(Object element, String property) {
			return false;
		}

		@Override
		public void removeListener(ILabelProviderListener listener) {
		}

    }
    
    
	/**
	 * This is a callback that will allow us to create the viewer and initialize
	 * it.
	 */
	@Override
	public void createPartControl(Composite parent) {
		logger.fine("createPartControl - START");

		// The Service singleton supplies the history shared by the content provider and both
		// history actions.
		service = Service.getInstance();
		store = Activator.getDefault().getPreferenceStore();
		statusLine = getViewSite().getActionBars().getStatusLineManager();
		viewer = new TableViewer(parent, SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.BORDER);
		
		final Table table = viewer.getTable();
		// initTable reads the preference store, so store must be assigned before this call.
		initTable(table);
		viewer.setContentProvider(new TableContentProvider());
		viewer.setLabelProvider(new TableLabelProvider());
		viewer.addDoubleClickListener(new DoubleClickListener());
		
		// 選択しているTwitter.ユーザーのタイムラインURLを取得するJavaBean
		ISelectable selectableTable = new ISelectable() {

			@Override
			public Object getSelection() {
				// When isEmpty holds, the shared empty object array is returned instead of row
				// data; otherwise the first selected row's data is returned.
				if (isEmpty()) {
					return Constants.OBJECT_ZERO_ARRAY;
				}
				return table.getSelection()[0].getData();
			}

			@Override
			public Object[] getSelections() {
				throw new UnsupportedOperationException();
			}

			@Override
			public boolean isEmpty() {
				TableItem[] items = table.getSelection();
				if (items == null || items.length == 0)
					return true;
				Object obj = items[0].getData();
				// Non-Twitter data and Twitter rows of any non-real-tweet type both count as
				// empty.
				if (!(obj instanceof Twitter))
					return true;
				Twitter t = (Twitter)obj;
				if (t.getType() != Twitter.Type.REAL_TWEET)
					return true;
				return false;
			}

			@Override
			public String toString() {
				// Gives the empty string for an empty selection; otherwise it gives the selected
				// author's timeline URL, which the menu listener logs.
				if (isEmpty()) {
					return "";
				}
				Twitter t = (Twitter)getSelection();
				return Twitter.getUserTimelineUrl(t.getUserName());
			}
			
		};

		final CopyToClipActions copyAction = new CopyToClipActions("コピー");
		copyAction.setSelectable(selectableTable);
		MenuManager menuManager = new MenuManager();
		menuManager.add(copyAction);
		menuManager.addMenuListener(new IMenuListener(){

			@Override
			public void menuAboutToShow(IMenuManager manager) {
				try {
					// The item is disabled first and re-enabled only for a real tweet, so each
					// opening of the menu reflects the current selection.
					copyAction.setEnabled(false);
					if (selectableTable.isEmpty() == false) {
						logger.fine(new StringBuilder()
							.append("selected Twitter's url = ")
							.append(selectableTable.toString())
							.toString()
							);
						copyAction.setEnabled(true);
					}
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
		});
		table.setMenu(menuManager.createContextMenu(table));
		
		// Both actions share Service's history and this viewer, and they must exist before the
		// first non-null input reaches inputChanged.
		prevAction = new HistoryAction<TwitterList>(HistoryAction.Type.PREV);
		prevAction.setHistory(service.getHistory());
		prevAction.setViewer(viewer);
		nextAction = new HistoryAction<TwitterList>(HistoryAction.Type.NEXT);
		nextAction.setHistory(service.getHistory());
		nextAction.setViewer(viewer);
		IActionBars actionBars = getViewSite().getActionBars();
		// Binding them to the workbench Undo and Redo handlers lets those global commands step
		// through history while this view is active.
		actionBars.setGlobalActionHandler(ActionFactory.UNDO.getId(), prevAction);
		actionBars.setGlobalActionHandler(ActionFactory.REDO.getId(), nextAction);
		logger.fine("createPartControl - END");
	}
	
	private void initTable(Table table) {
		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		FontData fontData = null;
		// FONT_TABLE has no default, so until a font is saved this string is empty and a default
		// FontData is used; a saved value is parsed as a FontData string.
		String fontDataValue = store.getString(PrefsConstants.FONT_TABLE);
		if (fontDataValue != null && fontDataValue.length() != 0) {
			fontData = new FontData(fontDataValue);
		} else {
			fontData = new FontData();
		}
		// The table's font, this one or the one FontAction put in its place, is disposed with the
		// table.
		table.setFont(new Font(null, fontData));
		table.addDisposeListener(new DisposeListener() {

			@Override
			public void widgetDisposed(DisposeEvent e) {
				table.getFont().dispose();
			}
			
		});

		final TableColumn colSeq = new TableColumn(table, SWT.LEFT);
		colSeq.setText("");
		// The width starts from preferences (80 by default) and is saved when the column is
		// disposed, so the next table built reads the width the user left. The name and message
		// columns follow the same pattern.
		colSeq.setWidth(store.getInt(PrefsConstants.COL_WIDTH_SEQ));
		colSeq.addDisposeListener(new DisposeListener() {

			@Override
			public void widgetDisposed(DisposeEvent e) {
				store.setValue(
					PrefsConstants.COL_WIDTH_SEQ,
					colSeq.getWidth());
			}
			
		});

		final TableColumn colName = new TableColumn(table, SWT.LEFT);
		colName.setText("Name");
		colName.setWidth(store.getInt(PrefsConstants.COL_WIDTH_NAME));
		colName.addDisposeListener(new DisposeListener() {

			@Override
			public void widgetDisposed(DisposeEvent e) {
				store.setValue(
					PrefsConstants.COL_WIDTH_NAME,
					colName.getWidth());
			}
			
		});

		final TableColumn colMsg = new TableColumn(table, SWT.LEFT);
		colMsg.setText("Message");
		colMsg.setWidth(store.getInt(PrefsConstants.COL_WIDTH_MESSAGE));
		colMsg.addDisposeListener(new DisposeListener() {

			@Override
			public void widgetDisposed(DisposeEvent e) {
				store.setValue(
					PrefsConstants.COL_WIDTH_MESSAGE,
					colMsg.getWidth());
			}
			
		});
	}

	public void setInput(TwitterList input) {
		// A wait cursor covers the shell while setInput runs the providers.
		Cursor cursor = new Cursor(null, SWT.CURSOR_WAIT);
		Shell shell = viewer.getControl().getShell();
		shell.setCursor(cursor);

		// This call first triggers inputChanged, which refreshes the history buttons and status
		// line, and then the rows are refreshed.
		viewer.setInput(input);
		
		// Each call creates its own cursor, so it is disposed here once the input is set.
		cursor.dispose();
		shell.setCursor(null);
	}

	/**
	 * Valid only after createPartControl has built the viewer.
	 */
	public Control getControl() {
		return viewer.getTable();
	}
	
	@Override
	public void setFocus() {
	}

}
