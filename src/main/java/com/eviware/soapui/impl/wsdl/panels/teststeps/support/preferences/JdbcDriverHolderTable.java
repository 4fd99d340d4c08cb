/*
 * A Swing panel that lists the JDBC drivers of a TestJdbcDriverHolder in a two-column table
 * (driver name and connection string template) and edits them, with toolbar buttons to add,
 * remove, load from a properties file and reload defaults. The table model keeps its own snapshot
 * of the holder's driver names and re-reads it each time fireTableDataChanged runs. A listener
 * registered on the holder in the constructor calls that method on every driver add, remove,
 * rename, value change or move. Edits go back through the holder and are then persisted with
 * SoapUIProCore.saveJdbcDriverProperties.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.support.preferences;

import com.eviware.soapui.SoapUIProCore;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.TestJdbcDriverListener;
import com.eviware.soapui.impl.wsdl.support.connections.DatabaseConnection;
import com.eviware.soapui.model.TestJdbcDriverHolder;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.testsuite.TestJdbcDriver;
import com.eviware.soapui.service.enums.DatabaseConnectionTemplateProperty;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.svg.SVGCollectionManager;
import com.eviware.soapui.support.svg.SVGIconState;
import com.eviware.soapui.support.svg.SVGIconUtils;
import com.eviware.soapui.support.swing.JTableFactory;
import com.eviware.soapui.support.types.StringList;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.style.PreferenceStyle;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

public class JdbcDriverHolderTable extends JPanel {
	/**
	 * Supplies the title and text of the confirmation shown before changing a template that
	 * existing database connections use.
	 */
	private static final MessageSupport messages = MessageSupport.getMessages(JdbcDriverHolderTable.class);
	private final TestJdbcDriverHolder holder;
	private JdbcDriversModel jdbcDriverModel;
	private RemoveJdbcDriverAction removeJdbcDriverAction;
	private AddJdbcDriverAction addJdbcDriverAction;
	private InternalTestJdbcDriverListener testJdbcDriverListener;
	private JTable jdbcDriverTable;
	private JXToolBar toolbar;
	private LoadJdbcDriversAction loadJdbcDriversAction;
	private ReloadDefaultJdbcDriversAction reloadDefaultJdbcDriversAction;
	private MoveJdbcDriverUpAction moveJdbcDriverUpAction;
	private MoveJdbcDriverDownAction moveJdbcDriverDownAction;

	public JdbcDriverHolderTable(TestJdbcDriverHolder holder) {
		super(new BorderLayout());

		this.holder = holder;

		// The load and reload actions are created before the table and toolbar because
		// buildToolbar adds them and setEnabled toggles them.
		loadJdbcDriversAction = new LoadJdbcDriversAction();
		reloadDefaultJdbcDriversAction = new ReloadDefaultJdbcDriversAction();

		testJdbcDriverListener = new InternalTestJdbcDriverListener();
		// From here on, holder changes made anywhere reach the table through the listener's
		// fireTableDataChanged calls.
		holder.addTestJdbcDriverListener(testJdbcDriverListener);

		// The table is built before the toolbar, so removeJdbcDriverAction is still null while the
		// table is set up; the selection listener checks for that.
		CommonJScrollPane scrollPane = new CommonJScrollPane(buildJdbcDriversTable());

		add(scrollPane, BorderLayout.CENTER);
		add(buildToolbar(), BorderLayout.NORTH);
	}

	protected JTable buildJdbcDriversTable() {
		jdbcDriverModel = new JdbcDriversModel();
		jdbcDriverTable = JTableFactory.getInstance().makeJTable(jdbcDriverModel);
		// Typing into a selected cell moves focus into its editor, and the client property ends
		// the edit when focus leaves the table, so half-typed values are not left open.
		jdbcDriverTable.setSurrendersFocusOnKeystroke(true);
		jdbcDriverTable.setRowHeight(19);
		jdbcDriverTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		jdbcDriverTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				int selectedRow = jdbcDriverTable.getSelectedRow();
				if (removeJdbcDriverAction != null) {
					// Remove is enabled only while a row is selected; getSelectedRow returns -1
					// when none is.
					removeJdbcDriverAction.setEnabled(selectedRow != -1);
				}
			}
		});
		jdbcDriverTable.setDragEnabled(true);
		jdbcDriverTable.setTransferHandler(new TransferHandler("testJdbcDriver"));

		return jdbcDriverTable;
	}

	private Component buildToolbar() {
		toolbar = UISupport.createSmallToolbar(PreferenceStyle.MAIN_PANEL_BACKGROUND);

		removeJdbcDriverAction = new RemoveJdbcDriverAction();
		addJdbcDriverAction = new AddJdbcDriverAction();

		JButton addJdbcDriverButton = UISupport.createToolbarButton(addJdbcDriverAction);
		toolbar.add(addJdbcDriverButton);
		JButton removeJdbcDriverButton = UISupport.createToolbarButton(removeJdbcDriverAction);
		toolbar.add(removeJdbcDriverButton);
		JButton loadJdbcDriversButton = UISupport.createToolbarButton(loadJdbcDriversAction);
		toolbar.add(loadJdbcDriversButton);
		JButton reloadDefaultJdbcDriversButton = UISupport.createToolbarButton(reloadDefaultJdbcDriversAction);
		toolbar.add(reloadDefaultJdbcDriversButton);
		return toolbar;
	}

	/**
	 * Returns main toolbar of panel when it is available to panel.
	 *
	 * @return the main toolbar of the panel
	 */
	public JXToolBar getToolbar() {
		return toolbar;
	}

	public JTable getJdbcDriversTable() {
		return jdbcDriverTable;
	}

	/**
	 * Commits an edit still in progress so the typed value reaches setValueAt before the panel is
	 * dropped.
	 */
	public void release() {
		if (jdbcDriverTable.isEditing())
			jdbcDriverTable.getCellEditor().stopCellEditing();
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Enabling the panel also enables Remove, whether or not a row is selected.
		addJdbcDriverAction.setEnabled(enabled);
		removeJdbcDriverAction.setEnabled(enabled);
		jdbcDriverTable.setEnabled(enabled);
		loadJdbcDriversAction.setEnabled(enabled);
		reloadDefaultJdbcDriversAction.setEnabled(enabled);
		super.setEnabled(enabled);
	}

	private final class InternalTestJdbcDriverListener implements TestJdbcDriverListener {
		/**
		 * While false, holder events are ignored and the table keeps its current snapshot.
		 */
		private boolean enabled = true;

		public boolean isEnabled() {
			return enabled;
		}

		public void setEnabled(boolean enabled) {
			this.enabled = enabled;
		}

		public void jdbcDriverAdded(String name) {
			if (enabled)
				jdbcDriverModel.fireTableDataChanged();
		}

		public void jdbcDriverRemoved(String name) {
			if (enabled)
				jdbcDriverModel.fireTableDataChanged();
		}

		public void jdbcDriverRenamed(String oldName, String newName) {
			if (enabled)
				jdbcDriverModel.fireTableDataChanged();
		}

		public void jdbcDriverValueChanged(String name, String oldValue, String newValue) {
			if (enabled)
				jdbcDriverModel.fireTableDataChanged();
		}

		public void jdbcDriverMoved(String name, int oldIndex, int newIndex) {
			if (enabled)
				jdbcDriverModel.fireTableDataChanged();
		}
	}

	private class JdbcDriversModel extends AbstractTableModel {
		/**
		 * Rows index into this list of names, and each cell looks its driver up in the holder by
		 * that name, so the list must match the holder's order.
		 */
		private StringList names = new StringList();

		public JdbcDriversModel() {
			names = new StringList(holder.getDriverNames());
		}

		public int getRowCount() {
			return names.size();
		}

		public int getColumnCount() {
			return 2;
		}

		@Override
		public void fireTableDataChanged() {
			// The snapshot is refreshed before notifying, so the row count the table reads
			// afterwards matches the holder.
			names = new StringList(holder.getDriverNames());
			super.fireTableDataChanged();
		}

		@Override
		public String getColumnName(int columnIndex) {
			switch (columnIndex) {
			case 0:
				return "Driver";
			case 1:
				return "Connection String template";
			default:
				return null;
			}
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			if (columnIndex == 0) {
				// The declared type of holder is TestJdbcDriverHolder, so this is true for any
				// non-null holder and names are always editable.
				return holder instanceof TestJdbcDriverHolder;
			}
			// Template cells are editable unless the driver reports itself read-only.
			return !holder.getDriver(names.get(rowIndex)).isReadOnly();
		}

		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			// Column 0 renames and column 1 sets the template; the holder is saved after the
			// switch on every path that does not return early.
			TestJdbcDriver driver = holder.getDriver(names.get(rowIndex));

			switch (columnIndex) {
			case 0:
				if (holder instanceof TestJdbcDriverHolder) {
					TestJdbcDriver drv = holder.getDriver(aValue.toString());
					// A name held by another driver is refused, while re-entering the driver's own
					// name passes because drv is then the same object.
					if (drv != null && drv != driver) {
						UISupport.showErrorMessage("Driver name exists!");
						return;
					}
					holder.renameDriver(driver.getName(), aValue.toString());
				}
				break;
			case 1:
				// Only an actual change of template triggers the check for connections that use
				// this driver; cancelling the confirmation returns without saving.
				if (!StringUtils.sameString((String) getValueAt(rowIndex, columnIndex), aValue.toString())) {
					// Warn before changing the template of a driver used by existing connections.
					if (isExistingDBConnectionsAffected((String) getValueAt(rowIndex, 0))) {
						if (!UISupport.confirm(messages.get("JdbcDriverHolderTable.onValueChanging.Warning.Message"),
								messages.get("JdbcDriverHolderTable.onValueChanging.Warning.Title"))) {
							return;
						}
					}
				}

				// The check is case-insensitive because the value is upper-cased before both the
				// contains test and the pattern match.
				if (aValue.toString().toUpperCase()
						.contains(DatabaseConnectionTemplateProperty.PORT_TEMPLATE_START.getTemplate())) {
					// If PORT was specified there must be a default value
					Pattern p = Pattern
							.compile(DatabaseConnectionTemplateProperty.PORT_TEMPLATE_START.getTemplate() + ":\\d*>");
					// The pattern needs the port marker, a colon, any number of digits and a
					// closing '>'. Because the pattern uses \d*, a colon followed directly by '>'
					// also matches.
					Matcher m = p.matcher(aValue.toString().toUpperCase());
					if (!m.find()) {
						UISupport.showErrorMessage(
								"If PORT specified default value has to be supplied in form <PORT:defaultValue>");
						// A template with a port but no default is not stored; the break still
						// leads to the save after the switch.
						break;
					}
					driver.setConnectionTemplateString(aValue.toString());
				} else {
					driver.setConnectionTemplateString(aValue.toString());
				}
				SoapUIProCore.saveJdbcDriverProperties();
				break;
			}
			SoapUIProCore.saveJdbcDriverProperties();
		}

		/**
		 * Checks whether any open project has a database connection using the given driver.
		 */
		private boolean isExistingDBConnectionsAffected(String driverId) {
			for (Project project : ApplicationEnvironment.getWorkspace().getProjectList()) {
				if (project.isOpen() && project instanceof WsdlProjectPro) {
					WsdlProjectPro projectPro = (WsdlProjectPro) project;
					for (DatabaseConnection dbConnection : projectPro.getDatabaseConnectionContainer()
							.getResourceList()) {
						if (driverId.endsWith(dbConnection.getDriver()))
							return true;
					}
				}
			}
			return false;
		}

		public Class<?> getColumnClass(int columnIndex) {
			return String.class;
		}

		public TestJdbcDriver getDriverAtRow(int rowIndex) {
			return holder.getDriver(names.get(rowIndex));
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			// Returns null for every column when the name in the snapshot is no longer in the
			// holder.
			TestJdbcDriver driver = holder.getDriver(names.get(rowIndex));
			if (driver == null)
				return null;
			switch (columnIndex) {
			case 0:
				return driver.getName();
			case 1:
				return driver.getConnectionTemplateString();

			default:
				return null;
			}
		}
	}

	private class AddJdbcDriverAction extends AbstractAction {
		public AddJdbcDriverAction() {
			SVGIconUtils.setStateImagesToAction(this, "/add.svg");
			putValue(SHORT_DESCRIPTION, "Adds a driver to the driver list");
		}

		public void actionPerformed(ActionEvent e) {
			// An empty or cancelled prompt does nothing, and a name the holder already has is
			// rejected before anything is added.
			String name = UISupport.prompt("Specify unique driver name", "Add Driver", "");
			if (StringUtils.hasContent(name)) {
				if (holder.hasDriver(name)) {
					UISupport.showErrorMessage("Driver name [" + name + "] already exists...");
					return;
				}

				holder.addDriver(name);

				// The row index assumes the new driver is last in the holder's list: with three
				// drivers before, length is 4 and row is 3.
				final int row = holder.getDriverNames().length - 1;

				// Announces just the new row so the table can lay it out before the scroll and
				// edit below.
				jdbcDriverModel.fireTableRowsInserted(row, row);

				// scroll and start editing
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						requestFocusInWindow();
						scrollRectToVisible(jdbcDriverTable.getCellRect(row, 1, true));

						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								jdbcDriverTable.editCellAt(row, 1);
								Component editorComponent = jdbcDriverTable.getEditorComponent();
								if (editorComponent != null)
									editorComponent.requestFocusInWindow();
							}
						});
					}
				});
			}
		}
	}

	private class RemoveJdbcDriverAction extends AbstractAction {
		public RemoveJdbcDriverAction() {
			SVGIconUtils.setStateImagesToAction(this, "/delete.svg");
			putValue(SHORT_DESCRIPTION, "Removes the selected driver from the driver list");
			setEnabled(false);
		}

		public void actionPerformed(ActionEvent e) {
			// Nothing happens without a selection.
			int row = jdbcDriverTable.getSelectedRow();
			if (row == -1)
				return;

			// Any open edit is committed first so it is not applied to a row that is about to be
			// removed.
			UISupport.stopCellEditing(jdbcDriverTable);

			// The name is read from the model, and the same name is passed to the holder.
			String name = jdbcDriverModel.getValueAt(row, 0).toString();
			if (UISupport.confirm("Remove driver [" + name + "]?", "Remove Driver")) {
				holder.removeDriver(name);
				jdbcDriverModel.fireTableRowsDeleted(row, row);
			}
			// Saves even when the user declines the removal.
			SoapUIProCore.saveJdbcDriverProperties();
		}
	}

	private class RemoveAllPropertiesAction extends AbstractAction {
		public RemoveAllPropertiesAction() {
			putValue(AbstractAction.SMALL_ICON,
					SVGCollectionManager.getOrCreateImage("/clear.svg", SVGIconState.DEFAULT));
			putValue(SHORT_DESCRIPTION, "Removes all current driver connections");
		}

		/**
		 * Asks once, removes every driver name the holder reports, and saves only after
		 * confirming.
		 */
		public void actionPerformed(ActionEvent e) {
			if (UISupport.confirm("Remove all driver connection templates?", "Clear Drivers")) {
				for (String name : holder.getDriverNames()) {
					holder.removeDriver(name);
				}
				SoapUIProCore.saveJdbcDriverProperties();
			}
		}
	}

	private class MoveJdbcDriverUpAction extends AbstractAction {
		public MoveJdbcDriverUpAction() {
			putValue(AbstractAction.SMALL_ICON,
					SVGCollectionManager.getOrCreateImage("/move_up.svg", SVGIconState.DEFAULT));
			putValue("rolloverIcon",
					SVGCollectionManager.getOrCreateImage("/move_up.svg", SVGIconState.HOVERED));
			putValue("disabledIcon",
					SVGCollectionManager.getOrCreateImage("/move_up.svg", SVGIconState.DISABLED));
			putValue(SHORT_DESCRIPTION, "Moves selected driver up one row");
			setEnabled(false);
		}

		public void actionPerformed(ActionEvent e) {
			// Moves the selected driver by name to the neighbouring index and keeps the selection
			// on it: with row 2 selected it moves to index 1 and row 1 becomes selected.
			int ix = jdbcDriverTable.getSelectedRow();
			if (ix == -1) {
				return;
			} else {
				holder.moveDriver(holder.getDriverAt(ix).getName(), ix - 1);
				jdbcDriverTable.setRowSelectionInterval(ix - 1, ix - 1);
			}
		}
	}

	private class MoveJdbcDriverDownAction extends AbstractAction {
		public MoveJdbcDriverDownAction() {
			putValue(AbstractAction.SMALL_ICON,
					SVGCollectionManager.getOrCreateImage("/move_down.svg", SVGIconState.DEFAULT));
			putValue("rolloverIcon",
					SVGCollectionManager.getOrCreateImage("/move_down.svg", SVGIconState.HOVERED));
			putValue("disabledIcon",
					SVGCollectionManager.getOrCreateImage("/move_down.svg", SVGIconState.DISABLED));
			putValue(SHORT_DESCRIPTION, "Moves selected driver down one row");
			setEnabled(false);
		}

		public void actionPerformed(ActionEvent e) {
			// Mirrors the move up: with row 2 selected the driver goes to index 3 and row 3
			// becomes selected.
			int ix = jdbcDriverTable.getSelectedRow();
			if (ix == -1) {
				return;
			} else {
				holder.moveDriver(holder.getDriverAt(ix).getName(), ix + 1);
				jdbcDriverTable.setRowSelectionInterval(ix + 1, ix + 1);
			}
		}
	}

	private class LoadJdbcDriversAction extends AbstractAction {
		public LoadJdbcDriversAction() {
			putValue(AbstractAction.SMALL_ICON, UISupport.createImageIcon("/load_properties.gif"));
			putValue(SHORT_DESCRIPTION, "Loads driver values from an external file");
		}

		public void actionPerformed(ActionEvent e) {
			// A cancelled file dialog returns null and nothing is loaded.
			File file = UISupport.getFileDialogs().open(this, "Set Driver Source", null, null, null);
			if (file != null) {
				try (FileInputStream propertiesInputStream = new FileInputStream(file)) {
					// The question is asked after the file is opened and before it is parsed, so
					// the answer applies to every key in the file.
					boolean createMissing = holder instanceof TestJdbcDriverHolder && UISupport
							.confirm("Create missing drivers?", "Set Drivers Source");

					Properties props = new Properties();
					props.load(propertiesInputStream);

					// Each key is a driver name and its value is that driver's template. Known
					// drivers get the new template, and unknown ones are created only if the user
					// agreed.
					for (Object obj : props.keySet()) {
						String name = obj.toString();
						if (holder.hasDriver(name)) {
							holder.setDriverConnectionTemplateString(name, props.getProperty(name));
						} else if (createMissing) {
							holder.addDriver(name).setConnectionTemplateString(props.getProperty(name));
						}
					}
					// The count is the number of keys in the file, including any skipped because
					// the driver was missing and creation was declined.
					UISupport.showInfoMessage(
							"Loaded " + props.size() + " drivers from [" + file.getAbsolutePath() + "]");
					SoapUIProCore.saveJdbcDriverProperties();
				} catch (Exception ex) {
					UISupport.showErrorMessage(
							"Failed to load drivers from [" + file.getAbsolutePath() + "]; " + ex);
				}
			}
		}
	}

	private class ReloadDefaultJdbcDriversAction extends AbstractAction {
		public ReloadDefaultJdbcDriversAction() {
			putValue(AbstractAction.SMALL_ICON,
					SVGCollectionManager.getOrCreateImage("/refresh_icon.svg", SVGIconState.DEFAULT));
			putValue("rolloverIcon",
					SVGCollectionManager.getOrCreateImage("/refresh_icon.svg", SVGIconState.HOVERED));
			putValue("disabledIcon",
					SVGCollectionManager.getOrCreateImage("/refresh_icon.svg", SVGIconState.DISABLED));
			putValue(SHORT_DESCRIPTION, "Reloads default driver settings");
		}

		public void actionPerformed(ActionEvent e) {
			try {
				boolean proceed = UISupport.confirm("This will override all your current settings. Proceed?",
						"Reload default drivers settings");
				if (proceed) {
					// Settings are persisted only after the user confirms and the reload returns
					// without throwing.
					SoapUIProCore.getInstance().reloadDefaultDriversSettings();
					SoapUIProCore.saveJdbcDriverProperties();
				}
			} catch (Exception ex) {
				UISupport.showErrorMessage("Failed to reload default drivers drivers;" + ex);
			}
		}
	}

	public TestJdbcDriverHolder getHolder() {
		return holder;
	}

	public JdbcDriversModel getJdbcDriversModel() {
		return jdbcDriverModel;
	}
}
