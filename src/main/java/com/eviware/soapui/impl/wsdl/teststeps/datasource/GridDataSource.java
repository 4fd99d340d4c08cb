/*
 * Feeds test runs and mock runs with rows of property values from an editable in-memory grid, and
 * builds the Swing editor for that grid. The model keeps one string list per row, indexed by
 * property position, plus a parallel list of per-row check flags shown as a leading Boolean
 * column. prepare resets a shared row cursor. isExhausted skips unchecked rows, and next reads the
 * current row, optionally expands property expressions, then advances. Property events keep the
 * grid columns aligned with the container's properties, and each cell's property expansions are
 * tracked by row and column and shifted whenever rows or columns change.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource;

import com.eviware.soapui.config.StringListConfig;
import com.eviware.soapui.impl.wsdl.support.ExternalDependency;
import com.eviware.soapui.model.mock.MockRunContext;
import com.eviware.soapui.model.mock.MockRunner;
import com.eviware.soapui.model.propertyexpansion.MutablePropertyExpansion;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionUtils;
import com.eviware.soapui.model.testsuite.MultiOperationTestPropertyListener;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JUndoableTextField;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionUI;
import com.eviware.soapui.support.swing.JTableFactory;
import com.eviware.soapui.support.types.StringList;
import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;
import com.welvitro.ready.core.Logging;
import com.welvitro.soapui.ui.components.ButtonFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.accessibility.AccessibleContext;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.DefaultCellEditor;
import javax.swing.InputMap;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.LayoutFocusTraversalPolicy;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import net.miginfocom.swing.MigLayout;

import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlOptions;
import org.jdesktop.swingx.JXTable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * DataSource that creates properties from an internal grid
 */

public class GridDataSource extends AbstractDataSource implements MultiOperationTestPropertyListener, MockDataSource {
	private static final MessageSupport MESSAGES = MessageSupport.getMessages(GridDataSource.class);

	public static final String TYPE = "Grid";

	/**
	 * This constant is true, so isExhausted always takes the checked path and unchecked rows are
	 * skipped.
	 */
	private static final boolean WITH_CHECKING = true;

	/**
	 * Element names under which the grid rows, the check flags and the plain-text flag are stored
	 * in the configuration.
	 */
	private static final String ROW = "row";
	private static final String CHECK = "check";
	private static final String RECOGNIZE_AS_PLAIN_TEXT_ELEMENT = "recognizeAsPlainText";
    /**
     * Action-map keys for the Tab and Shift+Tab bindings that step through grid rows before focus
     * leaves the table.
     */
    public static final String TRAVERSE_FOCUS = "traverseFocus";
    public static final String TRAVERSE_FOCUS_BACKWARD = "traverseFocusBackward";

    private JPanel panel;
	private JXTable table;
	private GridTableModel gridModel;
	/**
	 * Index of the next data row to hand out. internalPrepare resets it, next advances it, and
	 * isCheckedExhausted also advances it when it skips unchecked rows. Test and mock paths share
	 * it.
	 */
	private int currentRow;
	private JLabel label;
	/**
	 * Anchor component that Shift+Tab on the first row uses when moving focus. It is set only
	 * through setShouldAddRecognizeAsPlainTextCheckbox.
	 */
	private JComboBox sourceBox;

	/**
	 * When true, next returns cell text as stored; when false, it first expands property
	 * expressions against the run context. The flag is persisted and bound to the toolbar
	 * checkbox.
	 */
	private boolean recognizeAsPlainText = true;
	private boolean shouldAddRecognizeAsPlainTextCheckbox = true;

	Logger logger = LoggerFactory.getLogger(GridDataSource.class);

	public GridDataSource() {
		super(TYPE, "Creates properties from an internal Grid");
		// The model is always the checked variant, so table column 0 holds the per-row check flags
		// and data columns start at table column 1.
		gridModel = new CheckedGridTableModel();
	}

	@Override
	public JComponent getPreparedProperties() {
		// Not used for Grid Data Source
		return null;
	}

	/**
	 * Nothing to load, because the rows already live in the model, filled from configuration;
	 * isLoaded therefore always reports true.
	 */
	@Override
	public void load(TestCaseRunner testRunner, TestCaseRunContext context, List<String> properties) {

	}

	@Override
	public boolean isLoaded() {
		return true;
	}

	public GridTableModel getGridModel() {
		return gridModel;
	}

	public JXTable getTable() {
		return table;
	}

	@Override
	public synchronized void prepare(TestCaseRunner testRunner, TestCaseRunContext context, List<String> properties)
			throws Exception {
		internalPrepare();
	}

	/**
	 * Rewinds the cursor so the next call to next starts again from the first data row. The
	 * test-run and mock-run prepare methods both use it.
	 */
	private void internalPrepare() {
		currentRow = 0;
	}

	@Override
	public synchronized boolean isExhausted() {
        if (WITH_CHECKING) {
            return isCheckedExhausted();
        } else
            return isUncheckedExhausted();
    }

    /**
     * getRowCount includes one trailing blank row for appending, so subtracting one gives the
     * number of stored rows. Example: 3 stored rows give a row count of 4, so the cursor is
     * exhausted at 3.
     */
    private boolean isUncheckedExhausted() {
        if (currentRow >= (gridModel.getRowCount() - 1)) {
            return true;
        }
        return false;
    }

    /**
     * Side effect: it advances currentRow past unchecked rows until it finds a checked one or runs
     * out. Example: with flags false, true and the cursor at 0, it moves to 1 and returns false,
     * so next reads row 1. Column 0 of the checked model returns the flag, which defaults to true
     * for rows without one.
     */
    private boolean isCheckedExhausted() {
        while (!isUncheckedExhausted()) {
            Boolean checked = (Boolean) gridModel.getValueAt(currentRow, 0);
            if (checked) {
                return false;
            } else {
                currentRow++;
            }
        }
        return true;
    }

	@Override
	public synchronized StringToStringMap next(TestCaseRunner testRunner, TestCaseRunContext context,
			List<String> properties) throws Exception {
		return internalNext(properties, context);
	}

	/**
	 * Returns null once no checked row remains. Property position c is read from data column c
	 * through getPropertyAt, which reads the raw row list without the check-column shift. Missing
	 * cells yield an empty string. The cursor advances even when properties is null, so that case
	 * consumes a row and returns an empty map.
	 */
	private StringToStringMap internalNext(List<String> properties, PropertyExpansionContext context) {
		if (isExhausted()) {
			return null;
		}

		StringToStringMap result = new StringToStringMap();
		if (properties != null) {
			for (int c = 0; c < properties.size(); c++) {
				String value;

				if (recognizeAsPlainText) {
					value = gridModel.getPropertyAt(currentRow, c);
				} else {
					value = PropertyExpander.expandProperties(context, gridModel.getPropertyAt(currentRow, c));
				}
				result.put(properties.get(c), value);
			}
		}

		// Because isExhausted has already moved past unchecked rows, advancing here makes the
		// following call start at the row after the one just returned.
		currentRow++;

		return result;
	}

	/**
	 * Mock runs share the cursor and row logic with test runs, so preparing either one rewinds the
	 * other.
	 */
	@Override
	public void prepare(MockRunner mockRunner, MockRunContext context, List<String> properties) throws Exception {
		internalPrepare();
	}

	@Override
	public void load(MockRunner mockRunner, MockRunContext context, List<String> properties) throws Exception {
	}

	@Override
	public StringToStringMap next(MockRunner mockRunner, MockRunContext context, List<String> properties)
			throws Exception {
		return internalNext(properties, context);

	}

	@Override
	public void finish(MockRunner testRunner, MockRunContext mockRunContext) {
	}

	@Override
	public JComponent getComponent() {
		// The panel is built once and cached. Later calls return the same panel, and the test
		// property listener is registered only on this first build.
		if (panel == null) {
			panel = new JPanel(new BorderLayout());
			table = JTableFactory.getInstance().makeJXTable(gridModel);
			JUndoableTextField textField = new JUndoableTextField(true);
			DefaultCellEditor cellEditor = new DefaultCellEditor(textField);
			PropertyExpansionUI.addGetDataMenuItem(textField, getDataSourceContainer().getModelItem());
			// Every data column is String-typed and uses this editor. The check column is typed
			// Boolean and keeps the table's default checkbox editor.
			table.setDefaultEditor(String.class, cellEditor);
			table.setColumnControlVisible(true);
			table.setSortable( false);
			table.setHorizontalScrollEnabled( true);
			table.setColumnSelectionAllowed(true);
			table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					// label is created in buildToolbar, which runs later in this method. It shows
					// the zero-based index of the selected row.
					label.setText("Row " + table.getSelectedRow());
				}
			});
			new ExcelAdapter(table);

			// Must run after the table exists. The column model listener repeats it, because a
			// structure change rebuilds the columns and drops this renderer.
			setCheckBoxColumnRenderer();

			// checkbox editing with enter
			table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("ENTER"),
					"checkboxcell"); // Binds the ENTER key event with the checkbox toggle action

			// Runs for the ENTER binding above, but acts only when a cell in a Boolean column is
			// selected. It starts editing if needed and clicks the editor's checkbox so the flag
			// toggles. Requesting focus before and after the click keeps keyboard focus on the
			// editor.
			table.getActionMap().put("checkboxcell", new AbstractAction() {

				@Override
				public void actionPerformed(ActionEvent e) {
					int row = table.getSelectedRow();
					int column = table.getSelectedColumn();

					if (row < 0 || column < 0) {
						return;
					}

					// Only the check column is Boolean-typed, so ENTER on a text cell does nothing
					// here.
					if (table.getColumnClass(column) != Boolean.class) {
						return;
					}

					if (!table.isEditing()) {
						table.editCellAt(row, column);
					}

					Component c = table.getEditorComponent();

					if (c instanceof JCheckBox checkBox) {
						checkBox.requestFocusInWindow();
						checkBox.doClick();
						checkBox.requestFocusInWindow();
					} else {
						boolean v = Boolean.TRUE.equals(table.getValueAt(row, column));
						table.setValueAt(v, row, column);
					}
				}
			});

			table.getAccessibleContext().setAccessibleName("Grid table");
			table.setAutoStartEditOnKeyStroke(true);
            table.setFocusTraversalKeysEnabled(true);
            table.setFocusTraversalPolicy(new LayoutFocusTraversalPolicy());
            // Tab moves the selection to column 0 of the next row. On the last row, the blank
            // append row, focus leaves the table for the next focusable component instead.
            table.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke("TAB"), TRAVERSE_FOCUS);
            table.getActionMap().put(TRAVERSE_FOCUS, new AbstractAction() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        int selectedRow = table.getSelectedRow();
                        int rowTotalCount = table.getRowCount();
                        if (selectedRow == rowTotalCount - 1) {
                            KeyboardFocusManager.getCurrentKeyboardFocusManager().focusNextComponent();
                        } else {
                            table.changeSelection(selectedRow + 1, 0, false, false);
                        }
                    }
                });
            // Shift+Tab moves up one row. On the first row it asks the focus manager to focus the
            // component after sourceBox in the focus cycle.
            table.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke("shift TAB"), TRAVERSE_FOCUS_BACKWARD);
            table.getActionMap().put(TRAVERSE_FOCUS_BACKWARD, new AbstractAction() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    int selectedRow = table.getSelectedRow();
                    if (selectedRow == 0) {
                        KeyboardFocusManager.getCurrentKeyboardFocusManager().focusNextComponent(sourceBox);
                    } else {
                        table.changeSelection(selectedRow - 1, 0, false, false);

                    }
                }
            });

            // Announces the selected row as a one-based number, plus the check state when the
            // check column is selected. Example: selecting row index 2 in column 0 with its flag
            // set announces Row 3 checkbox checked of grid.
            table.getSelectionModel().addListSelectionListener(e -> {
				int row = table.getSelectedRow();
				int col = table.getSelectedColumn();
				String state;
				if (row >= 0 && col == 0) {
					Boolean checked = (Boolean) table.getValueAt(row, 0);
					state = "Row " + (++row) + " checkbox " + (checked ? "checked" : "unchecked") + " of grid";
					fireAccessibleNameChange(state);
				} else if (row >= 0 && col > 0) {
					state = "Row " + (++row) + " of grid";
					fireAccessibleNameChange(state);
				}
			});

			// Keeps the check column narrow and installs the listeners that restore its width and
			// renderer when columns are added later.
			setFixedSizeForCheckColumn();

			panel.add(new CommonJScrollPane(table), BorderLayout.CENTER);
			panel.add(buildToolbar(), BorderLayout.SOUTH);
			// Removed again in release. Through this registration the container's property changes
			// reach propertyAdded, propertyRemoved, propertyRenamed and propertyMoved.
			getDataSourceContainer().addTestPropertyListener(this);
		}

		return panel;
	}

	/**
	 * Sets the accessible name, then fires the change with a null old value. A null old value
	 * makes the event fire every time, even when the announcement text repeats.
	 */
	private void fireAccessibleNameChange(String state) {
		table.getAccessibleContext().setAccessibleName(state);
		table.getAccessibleContext().firePropertyChange(AccessibleContext.ACCESSIBLE_NAME_PROPERTY, null, state);

	}

	/**
	 * Renders column 0 with one shared JCheckBox that is reused for every cell. It does nothing
	 * while the table has no columns, as before the first property exists. Each render
	 * re-registers the Enter binding on that checkbox, replacing the earlier entry.
	 */
	private void setCheckBoxColumnRenderer() {
		if (table.getColumnModel().getColumnCount() > 0) {
			table.getColumnModel().getColumn(0).setCellRenderer(new DefaultTableCellRenderer() {
				private final JCheckBox checkBox = new JCheckBox();

				@Override
				public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
															   boolean hasFocus, int row, int column) {
					// The value must be a Boolean. Column 0 of the checked model always supplies
					// one, defaulting to true.
					checkBox.setSelected(((Boolean) value).booleanValue());
					checkBox.setOpaque(true);

					InputMap im = checkBox.getInputMap(JComponent.WHEN_FOCUSED);
					ActionMap am = checkBox.getActionMap();

					im.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false), "press-enter");
					am.put("press-enter", new AbstractAction() {
						@Override
						public void actionPerformed(ActionEvent e) {
							checkBox.doClick();
							checkBox.requestFocusInWindow();
						}
					});

					return checkBox;
				}
			});
		}
	}

	private void setFixedSizeForCheckColumn() {
		// initially set fixed size for selection column
		final TableColumnModel colModel = table.getColumnModel();

		if (colModel.getColumnCount() > 0) {
			colModel.getColumn(0).setMaxWidth(10);
		}
		// if column is added later, set fixed size for selection column again
		table.getColumnModel().addColumnModelListener(new TableColumnModelListener() {

			@Override
			public void columnMoved(TableColumnModelEvent e) {
			}

			@Override
			public void columnMarginChanged(ChangeEvent e) {
			}

			@Override
			public void columnAdded(TableColumnModelEvent e) {
				// fireTableStructureChanged makes the table recreate its columns, which loses the
				// width and the renderer. Each column added back reapplies them and sets the
				// accessibility hint about adding rows.
				colModel.getColumn(0).setMaxWidth(10);
				setCheckBoxColumnRenderer();
				table.getAccessibleContext().setAccessibleDescription(MESSAGES.get("GridDataSource.PropertiesTable.Checkbox.AdditionInstructions"));
			}

			@Override
			public void columnRemoved(TableColumnModelEvent e) {
			}

			@Override
			public void columnSelectionChanged(ListSelectionEvent e) {
			}
		});

		// On the last table row, the blank append row, Space or Enter announces the click with a
		// one-based row number. It also sets a description built from the row count plus one, the
		// count once a row is appended. Any other key clears the description. Example: with 4
		// table rows, Enter on row index 3 announces Last row 4 and formats the description with
		// 5.
		table.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				int row = table.getSelectedRow();
				int rowcount = table.getRowCount();
				if (row == rowcount - 1 && (e.getKeyCode() == KeyEvent.VK_SPACE || e.getKeyCode() == KeyEvent.VK_ENTER)) {
					String state = "Last row " + (++row) + " clicked of grid";
					rowcount++;
					fireAccessibleNameChange(state);
					table.getAccessibleContext().setAccessibleDescription(String.format(MESSAGES.get("GridDataSource.PropertiesTable.Checkbox.AdditionInstructionsCounter"), rowcount));

				} else {
					table.getAccessibleContext().setAccessibleDescription("");
				}
			}
		});
	}

	private Component buildToolbar() {
		// The seven buttons, the optional checkbox and the row label make at most nine components,
		// so wrapping after ten keeps them on one line.
		JPanel toolbar = new JPanel(new MigLayout("wrap 10", "0[]8", "4[]0"));
		toolbar.add(ButtonFactory.createWhiteButton().withAction(new DeleteRowAction()));
		toolbar.add(ButtonFactory.createWhiteButton().withAction(new InsertRowsAction()));
		toolbar.add(ButtonFactory.createWhiteButton().withAction(new ClearCellsAction()));
		toolbar.add(ButtonFactory.createWhiteButton().withAction(new FillDownAction()));
		toolbar.add(ButtonFactory.createWhiteButton().withAction(new FillRightAction()));
		toolbar.add(ButtonFactory.createWhiteButton().withAction(new SelectAllAction()));
		toolbar.add(ButtonFactory.createWhiteButton().withAction(new SelectNoneAction()));

		// setShouldAddRecognizeAsPlainTextCheckbox sets this flag. It must be called before the
		// first getComponent, because the toolbar is built only once.
		if (shouldAddRecognizeAsPlainTextCheckbox) {
			JCheckBox recognizeAsPlainTextCheckBox = new JCheckBox(MESSAGES.get("GridDataSource.Toolbar.RecognizeAsPlainTextCheckBox"),
					recognizeAsPlainText);
			recognizeAsPlainTextCheckBox.addChangeListener(new ChangeListener() {
				@Override
				public void stateChanged(ChangeEvent e) {
					// Takes effect on the next call to next, since internalNext reads the field
					// each time.
					recognizeAsPlainText = ((JCheckBox) e.getSource()).isSelected();
				}
			});

			toolbar.add(recognizeAsPlainTextCheckBox);
		}

		label = new JLabel();
		label.setHorizontalAlignment(SwingConstants.RIGHT);
		label.setPreferredSize(new Dimension(100, 20));
		toolbar.add(label);

		return toolbar;
	}

	/**
	 * Rows and check flags are read first. A missing plain-text element defaults to true, matching
	 * the field's initial value.
	 */
	@Override
	protected void load(XmlObjectConfigurationReader reader) {
		gridModel.load(reader);
		recognizeAsPlainText = reader.readBoolean(RECOGNIZE_AS_PLAIN_TEXT_ELEMENT, true);
	}

	@Override
	public void loadConfiguration(XmlObjectConfigurationReader reader) {
		load(reader);
	}

	@Override
	public void saveConfiguration(XmlObjectConfigurationBuilder builder) {
		save(builder);
	}

	@Override
	protected void save(XmlObjectConfigurationBuilder builder) {
		gridModel.save(builder);
		builder.add(RECOGNIZE_AS_PLAIN_TEXT_ELEMENT, recognizeAsPlainText);
	}

	/**
	 * Removes the listener added when the component was built, so the grid stops following the
	 * container's property changes.
	 */
	@Override
	public void release() {
		super.release();
		getDataSourceContainer().removeTestPropertyListener(this);
	}

	/**
	 * Adds each column without notifying, then fires one structure change, so the table rebuilds
	 * only once per batch. In the checked model the first addition also creates the check column.
	 */
	public void propertiesAdded(List<String> names) {
		for (String name : names) {
			gridModel.addColumn(name, false);
		}

		gridModel.fireTableStructureChanged();
	}

	/**
	 * The two-argument removeColumn is private, so this always runs the base version. That version
	 * removes the named column's data and header and leaves the check column in place. One
	 * structure change is then fired for the whole batch.
	 */
	public void propertiesRemoved(List<String> names) {
		for (String name : names) {
			gridModel.removeColumn(name, false);
		}

		gridModel.fireTableStructureChanged();
	}

	/**
	 * Stores both values. The checkbox flag only matters if this is called before getComponent
	 * builds the toolbar.
	 */
	public void setShouldAddRecognizeAsPlainTextCheckbox(boolean shouldAddRecognizeAsPlainTextCheckbox, JComboBox sourceBox) {
		this.shouldAddRecognizeAsPlainTextCheckbox = shouldAddRecognizeAsPlainTextCheckbox;
		this.sourceBox = sourceBox;
	}

	/**
	 * Table model that stores one StringList per data row, indexed by property position, plus the
	 * header names. getRowCount reports one extra blank row, and writing to that row appends a
	 * real one. Every row or column change also renumbers the tracked cell expansions, so each
	 * keeps pointing at its cell.
	 */
	public class GridTableModel extends AbstractTableModel {
		protected List<StringList> data = new ArrayList<>();
		protected StringList columns = new StringList();
		/**
		 * Expansions found in cell values, each tagged with the data row and column of its cell.
		 * The wrapper class does not override equals or hashCode, so changing those coordinates in
		 * place leaves set membership intact.
		 */
		private Set<CellPropertyExpansion> propertyExpansions = new HashSet<>();

		/**
		 * The base count follows the container's property count. The checked model overrides this
		 * with the header list size.
		 */
		public int getColumnCount() {
			return getDataSourceContainer().getPropertyCount();
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			return String.class;
		}

		/**
		 * Writes each row as its own StringList XML string, all under the row element, in row
		 * order.
		 */
		public void save(XmlObjectConfigurationBuilder builder) {
			String[] values = new String[data.size()];
			for (int c = 0; c < data.size(); c++) {
				values[c] = data.get(c).toXml();
			}

			builder.add(ROW, values);
		}

		/**
		 * Rebuilds data and expansions from scratch. A row whose XML fails to parse is logged and
		 * skipped. The closing refresh reloads the header names and fires a structure change.
		 */
		public void load(XmlObjectConfigurationReader reader) {
			data.clear();
			propertyExpansions.clear();
			String[] rows = reader.readStrings(ROW);

			XmlOptions xmlOptions = new XmlOptions();
			for (int i = 0; i < rows.length; i++) {
				try {
					StringList list = StringList.fromXml(rows[i], xmlOptions);
					data.add(list);

					for (int j = 0; j < list.size(); j++) {
						initPropertyExpansionIfNeeded(list.get(j), i, j);
					}
				} catch (XmlException e) {
					Logging.logError(e);
				}
			}

			refresh();
		}

		@Override
		public String getColumnName(int column) {
			return columns.get(column);
		}

		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return true;
		}

		/**
		 * Writing to the trailing blank row first appends a real row, so typing into it grows the
		 * grid. Example: with 3 stored rows the table shows 4; setting row 3 appends a row, fires
		 * an insert event for index 3, then stores the value.
		 */
		public void setValueAt(Object value, int rowIndex, int columnIndex) {
			addNewRowIfLast(rowIndex);
			setValueAtInner(value, rowIndex, columnIndex);
		}

		protected void addNewRowIfLast(int rowIndex) {
			if (rowIndex == data.size()) {
				data.add(initializedDataRow());
				fireTableRowsInserted(data.size() - 1, data.size() - 1);
			}
		}

		/**
		 * Pads a short row with empty strings up to the target column, then replaces the cell. It
		 * drops the expansions recorded for that cell and rescans the new text, so the tracked set
		 * matches the cell contents. value must be non-null because toString is called on it.
		 */
		protected void setValueAtInner(Object value, int rowIndex, int columnIndex) {
			StringList list = data.get(rowIndex);
			while (columnIndex >= list.size()) {
				list.add("");
			}

			list.set(columnIndex, value.toString());
			propertyExpansions.removeIf(
					propertyExpansion -> propertyExpansion.getRow() == rowIndex && propertyExpansion.getColumn() == columnIndex);
			initPropertyExpansionIfNeeded(value.toString(), rowIndex, columnIndex);
			fireTableCellUpdated(rowIndex, columnIndex);
		}

		/**
		 * The extra row is the blank append row that the table always shows after the stored rows.
		 */
		public int getRowCount() {
			return data.size() + 1;
		}

		public void refresh() {
			columns.clear();
			columns.addAll(getDataSourceContainer().getOrderedPropertyNames());
			fireTableStructureChanged();
		}

		public String getPropertyAt(int rowIndex, int columnIndex) {
			return (String) getValueAt(rowIndex, columnIndex);
		}

		/**
		 * Returns an empty string for the blank append row and for cells beyond a short row's
		 * length.
		 */
		public Object getValueAt(int rowIndex, int columnIndex) {
			Object value = "";
			if (rowIndex < data.size()) {
				StringList list = data.get(rowIndex);
				if (columnIndex < list.size()) {
					value = list.get(columnIndex);
				}
			}

			return value;
		}

		/**
		 * Expects ascending indexes, as JTable.getSelectedRows returns. Subtracting c compensates
		 * for rows already removed. Example: selecting 1 and 3 deletes row 1, then row 3 - 1 = 2,
		 * which is the old row 3. Indexes at or past data.size(), such as the blank append row,
		 * are ignored.
		 */
		public void deleteRows(int[] rows) {
			for (int c = 0; c < rows.length; c++) {
				int ix = rows[c] - c;
				if (ix < data.size()) {
					deleteRow(ix);
				}
			}
		}

		/**
		 * Drops the expansions of the deleted row and moves those below it up by one, so their
		 * coordinates stay aligned.
		 */
		protected void deleteRow(int rowIndex) {
			data.remove(rowIndex);
			propertyExpansions.removeIf(propertyExpansion -> propertyExpansion.getRow() == rowIndex);
			propertyExpansions.forEach(propertyExpansion -> {
				int i = propertyExpansion.getRow();
				if (i > rowIndex) {
					propertyExpansion.setRow(i - 1);
				}
			});
			fireTableRowsDeleted(rowIndex, rowIndex);
		}

		/**
		 * Inserts i blank rows at index ix, or appends them when ix is -1, the value when no row
		 * is selected. It then fires one insertion event for the block. A count of zero or less
		 * inserts nothing.
		 */
		public void insertRows(int ix, int i) {
			int cnt = i;
			while (i > 0) {
				insertRow(ix, initializedDataRow());
				i--;
			}

			if (ix == -1) {
				fireTableRowsInserted(data.size() - 1 - cnt, data.size() - 1);
			} else {
				fireTableRowsInserted(ix, ix + cnt);
			}
		}

		/**
		 * Inserting at ix pushes tracked expansions at or below ix down one row. Appending needs
		 * no shift.
		 */
		protected void insertRow(int ix, StringList row) {
			if (ix == -1) {
				data.add(row);
			} else {
				data.add(ix, row);
				propertyExpansions.forEach(propertyExpansion -> {
					int rowIndex = propertyExpansion.getRow();
					if (rowIndex >= ix) {
						propertyExpansion.setRow(rowIndex + 1);
					}
				});
			}
		}

		/**
		 * Creates a row with one empty string for each header entry.
		 */
		private StringList initializedDataRow() {
			StringList list = new StringList(columns.size());
			for (int i = 0; i < columns.size(); i++) {
				list.add("");
			}
			return list;
		}

		public void addColumn(String name) {
			addColumn(name, true);
		}

		/**
		 * Called after a header is appended. It gives every existing row a blank cell for the new
		 * column.
		 */
		protected void insertDefaultInNewColumn() {
			for (StringList values : data) {
				values.add("");
			}
		}

		public void removeColumn(String name) {
			removeColumn(name, true);
		}

		/**
		 * Removes the cell at data index ix from each row that has one. It discards that column's
		 * expansions and shifts those to its right one place left.
		 */
		protected void removeColumnData(int ix) {
			for (StringList values : data) {
				if (ix < values.size()) {
					values.remove(ix);
				}
			}

			propertyExpansions.removeIf(propertyExpansion -> propertyExpansion.getColumn() == ix);
			propertyExpansions.forEach(propertyExpansion -> {
				int i = propertyExpansion.getColumn();
				if (i > ix) {
					propertyExpansion.setColumn(i - 1);
				}
			});
		}

		/**
		 * Moves the cell at oldIndex to newIndex in every row, then renumbers expansions. Moving
		 * right shifts columns oldIndex+1..newIndex left by one; moving left shifts
		 * newIndex..oldIndex-1 right by one. The moved column's expansions are collected first so
		 * they can be set to newIndex afterwards. Example: moving 0 to 2 turns columns 1 and 2
		 * into 0 and 1, and column 0 into 2. refresh then reloads the headers in the container's
		 * order.
		 */
		public void moveColumn(int oldIndex, int newIndex) {
			for (StringList values : data) {
				values.add(newIndex, values.remove(oldIndex));
			}

			List<CellPropertyExpansion> movedProperties = propertyExpansions.stream()
					.filter(propertyExpansion -> propertyExpansion.getColumn() == oldIndex).collect(Collectors.toList());
			if (oldIndex != newIndex) {
				propertyExpansions.forEach(propertyExpansion -> {
					int i = propertyExpansion.getColumn();
					if (oldIndex < newIndex && i > oldIndex && i <= newIndex) {
						propertyExpansion.setColumn(i - 1);
					} else if (oldIndex > newIndex && i < oldIndex && i >= newIndex) {
						propertyExpansion.setColumn(i + 1);
					}
				});

				movedProperties.forEach(propertyExpansion -> propertyExpansion.setColumn(newIndex));
			}

			refresh();
		}

		/**
		 * Only the header changes. Cells are addressed by position, so data and expansions stay
		 * put, and an unknown name is ignored.
		 */
		protected void renameColumn(String oldName, String newName) {
			int ix = columns.indexOf(oldName);
			if (ix != -1) {
				columns.set(ix, newName);
				fireTableStructureChanged();
			}
		}

		/**
		 * Passing notify as false lets batch callers fire a single structure change at the end.
		 */
		protected void addColumn(String name, boolean notify) {
			columns.add(name);
			insertDefaultInNewColumn();

			if (notify) {
				fireTableStructureChanged();
			}
		}

		private void removeColumn(String name, boolean notify) {
			int ix = columns.indexOf(name);

			if (ix != -1) {
				removeColumnData(ix);
				columns.remove(ix);

				if (notify) {
					fireTableStructureChanged();
				}
			}
		}

		/**
		 * Returns a snapshot array; later changes to the set do not appear in it.
		 */
		public PropertyExpansion[] getPropertyExpansions() {
			return propertyExpansions.toArray(new PropertyExpansion[propertyExpansions.size()]);
		}

		/**
		 * Wraps the text in a Cell so extraction can read its value property. It records one
		 * wrapper per expansion found, tagged with the given data coordinates. Text without
		 * expansions adds nothing.
		 */
		private void initPropertyExpansionIfNeeded(String value, int rowIndex, int columnIndex) {
			Cell cell = new Cell(value);
			for (PropertyExpansion propertyExpansion : PropertyExpansionUtils.extractPropertyExpansions(
					getDataSourceContainer().getModelItem(), cell, "value")) {

				CellPropertyExpansion cellPropertyExpansion = new CellPropertyExpansion(this, cell,
						(MutablePropertyExpansion) propertyExpansion, rowIndex, columnIndex);
				propertyExpansions.add(cellPropertyExpansion);
			}
		}

		/**
		 * Returns an empty list for out-of-range indexes, including the blank append row, and
		 * otherwise an unmodifiable copy of the row.
		 */
		protected List<String> getRowList(int rowIndex) {
			if (data == null || data.isEmpty() || rowIndex >= data.size() || rowIndex < 0) {
				return List.of();
			}
			return data.get(rowIndex).stream().toList();
		}
	}

	/**
	 * Adds a leading Boolean check column: header and table column 0 hold the check flag, and
	 * table column k greater than 0 maps to data column k - 1. The checks list runs parallel to
	 * data, one flag per stored row. Every row insertion, deletion or append updates both lists
	 * together.
	 */
	public class CheckedGridTableModel extends GridTableModel {
		private static final String CHECK_COLUMN_NAME = " ";
        private static final int CHECK_COLUMN_INDEX = 0;
        private static final Boolean CHECK_COLUMN_DEFAULT_VALUE = Boolean.TRUE;
        protected List<Boolean> checks = new ArrayList<>();

        /**
         * Writes all flags as one StringList XML string under the check element, ahead of the
         * rows.
         */
        @Override
        public void save(XmlObjectConfigurationBuilder builder) {
            StringList values = new StringList(checks.size());
            for (Boolean check : checks) {
                values.add(check + "");
            }
            builder.add(CHECK, values.toXml());
            super.save(builder);
        }

        /**
         * Only the first check element is read, and the parent load then reloads the rows. If no
         * flags were stored but rows exist, every row defaults to checked. When the stored flag
         * list is shorter than the rows, the remaining rows read as true through getValueAt.
         */
        @Override
        public void load(XmlObjectConfigurationReader reader) {
            checks.clear();
            String[] rows = reader.readStrings(CHECK);

            if (rows.length > 0) {
                try {
                    StringListConfig list = StringListConfig.Factory.parse(rows[0]);
                    XmlObjectConfigurationReader checkReader = new XmlObjectConfigurationReader(list);
                    Boolean[] values = checkReader.readBooleanValues("*");
                    if (values != null) {
                        List<Boolean> valuesList = Arrays.asList(values);
                        checks.addAll(valuesList);
                    }
                } catch (XmlException e) {
                    Logging.logError(e);
                }
            }
            super.load(reader);
            if (checks.isEmpty() && !data.isEmpty()) {
                for (int i = 0; i < data.size(); i++) {
                    checks.add(CHECK_COLUMN_DEFAULT_VALUE);
                }
            }

        }

        @Override
        public Class<?> getColumnClass(int columnIndex) {
            if (columnIndex == CHECK_COLUMN_INDEX) {
                return Boolean.class;
            }
            // Shifts the index past the check column; the base model reports String for every
            // column.
            return super.getColumnClass(columnIndex - 1);
        }

        @Override
        public int getColumnCount() {
            return this.columns.size();
        }

        /**
         * The check column is added only when at least one property exists, so a grid without
         * properties has no columns at all.
         */
        @Override
        public void refresh() {
            columns.clear();
            if (getDataSourceContainer().getOrderedPropertyNames().size() > 0) {
                columns.add(CHECK_COLUMN_NAME);
                columns.addAll(getDataSourceContainer().getOrderedPropertyNames());
            }
            fireTableStructureChanged();
        }

        /**
         * Appends a default flag before the parent appends the data row, keeping the two lists the
         * same length.
         */
        @Override
        protected void addNewRowIfLast(int rowIndex) {
            if (rowIndex == checks.size()) {
                checks.add(CHECK_COLUMN_DEFAULT_VALUE);
            }
            super.addNewRowIfLast(rowIndex);
        }

        /**
         * Column 0 accepts only Boolean values. Anything else, such as the empty string written by
         * Clear Cells, is ignored. Other columns are shifted down by one before they reach the
         * string row.
         */
        @Override
        protected void setValueAtInner(Object value, int rowIndex, int columnIndex) {
            if (columnIndex == CHECK_COLUMN_INDEX) {
                if (value instanceof Boolean) {
                    this.checks.set(rowIndex, (Boolean) value);
                    fireTableCellUpdated(rowIndex, columnIndex);
                }
            } else {
                super.setValueAtInner(value, rowIndex, columnIndex - 1);
            }
        }

        /**
         * Reads the raw data column, bypassing the check-column shift, so property position c maps
         * to data column c for next.
         */
        public String getPropertyAt(int rowIndex, int columnIndex) {
            return (String) super.getValueAt(rowIndex, columnIndex);
        }

        /**
         * The blank append row, and any row without a stored flag, reports true.
         */
        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            if (columnIndex == CHECK_COLUMN_INDEX) {
                Object value = CHECK_COLUMN_DEFAULT_VALUE;

                if (rowIndex < this.checks.size()) {
                    value = this.checks.get(rowIndex);
                }

                return value;
            }
            return super.getValueAt(rowIndex, columnIndex - 1);
        }

        @Override
        public void addColumn(String name) {
            addColumn(name, true);
        }

        /**
         * Creates the check column in front of the first property. Example: adding a to an empty
         * model first adds the blank-named check column, and insertDefaultInNewColumn resets all
         * flags to true. It then adds a and appends a blank cell to each row.
         */
        @Override
        protected void addColumn(String name, boolean notify) {
            if (this.columns.isEmpty()) {
                super.addColumn(CHECK_COLUMN_NAME, notify);
            }
            super.addColumn(name, notify);
        }

        /**
         * A header size of one means the check column itself was just added. In that case every
         * flag is reset to true instead of adding a data cell.
         */
        @Override
        protected void insertDefaultInNewColumn() {
            if (this.columns.size() == 1) {
                for (int i = 0; i < this.checks.size(); i++) {
                    this.checks.set(i, CHECK_COLUMN_DEFAULT_VALUE);
                }
            } else {
                super.insertDefaultInNewColumn();
            }
        }

        /**
         * When the last property column goes, the check column is removed too. Its removal leaves
         * the data untouched, because removeColumnData ignores index 0.
         */
        @Override
        public void removeColumn(String name) {
            super.removeColumn(name);
            if (this.columns.size() == 1) {
                super.removeColumn(CHECK_COLUMN_NAME);
            }
        }

        /**
         * Converts a header index to a data index. Index 0, the check column, owns no data cells.
         */
        @Override
        protected void removeColumnData(int ix) {
            if (ix > CHECK_COLUMN_INDEX) {
                super.removeColumnData(ix - 1);
            }
        }

        /**
         * Covers only stored rows; the blank append row keeps its default.
         */
        public void setCheckValueForAll(Boolean value) {
            for (int rowIndex = 0; rowIndex < this.checks.size(); rowIndex++) {
                setValueAtInner(value, rowIndex, CHECK_COLUMN_INDEX);
            }
        }

        /**
         * Removes the flag first, so both lists have shrunk before the parent fires its deletion
         * event.
         */
        @Override
        protected void deleteRow(int rowIndex) {
            this.checks.remove(rowIndex);
            super.deleteRow(rowIndex);

        }

        /**
         * Inserts a default checked flag at the same position as the new data row.
         */
        @Override
        protected void insertRow(int ix, StringList row) {
            if (ix == -1) {
                checks.add(CHECK_COLUMN_DEFAULT_VALUE);
            } else {
                checks.add(ix, CHECK_COLUMN_DEFAULT_VALUE);
            }
            super.insertRow(ix, row);
        }
    }

	/**
	 * Single-name listener calls notify the table at once. In the checked model, removing a
	 * property also drops the check column once no properties remain.
	 */
	public void propertyAdded(String name) {
		gridModel.addColumn(name);
	}

	public void propertyRemoved(String name) {
		gridModel.removeColumn(name);
	}

	public void propertyRenamed(String oldName, String newName) {
		gridModel.renameColumn(oldName, newName);
	}

	/**
	 * Nothing to do, because cell values are stored in the grid independently of the property
	 * values.
	 */
	public void propertyValueChanged(String name, String oldValue, String newValue) {
	}

	private class DeleteRowAction extends AbstractAction {
		public DeleteRowAction() {
			super("Delete rows");
			putValue(Action.SHORT_DESCRIPTION, "Deletes the selected row(s)");
		}

		/**
		 * Deletes every selected row after a confirmation whose wording is pluralized by the
		 * selection size. deleteRows ignores a selected blank append row.
		 */
		public void actionPerformed(ActionEvent e) {
			int[] rows = table.getSelectedRows();

			if (rows.length == 0) {
				UISupport.showErrorMessage("No rows selected");
				return;
			}

			if (!UISupport.confirm(StringUtils.maybePlural("Delete selected row", rows.length) + "?", "Delete rows")) {
				return;
			}

			gridModel.deleteRows(rows);

		}
	}

	private class ClearCellsAction extends AbstractAction {
		public ClearCellsAction() {
			super("Clear Cells");
			putValue(Action.SHORT_DESCRIPTION, "Clears the selected cell(s)");
		}

		/**
		 * Clears every selected cell except those in the blank append row, which is skipped
		 * because writing to it would append a row. Selected check-column cells stay unchanged,
		 * since that column ignores non-Boolean values.
		 */
		public void actionPerformed(ActionEvent e) {
			int[] rows = table.getSelectedRows();

			if (rows.length == 0) {
				UISupport.showErrorMessage("No cells selected");
				return;
			}

			if (!UISupport.confirm("Clear selected cells?", "Clear Cells")) {
				return;
			}

			int selectedColumnCount = table.getSelectedColumnCount();
			int selectedRowCount = table.getSelectedRowCount();
			int[] selectedRows = table.getSelectedRows();
			int[] selectedColumns = table.getSelectedColumns();

			for (int i = 0; i < selectedRowCount; i++) {
				int row = selectedRows[i];
				if (row == gridModel.getRowCount() - 1) {
					continue;
				}
				for (int j = 0; j < selectedColumnCount; j++) {
					gridModel.setValueAt("", row, selectedColumns[j]);
				}
			}
		}
	}

	private class InsertRowsAction extends AbstractAction {
		public InsertRowsAction() {
			super("Insert rows");
			putValue(Action.SHORT_DESCRIPTION, "Insert a number of rows at the current row");
		}

		/**
		 * Requires at least one property. With no row selected, the prompt offers to append and ix
		 * of -1 makes insertRows append. A cancelled prompt or a non-integer answer does nothing.
		 */
		public void actionPerformed(ActionEvent e) {
			if (getDataSourceContainer().getPropertyCount() == 0) {
				UISupport
						.showErrorMessage("You need to add a Property (which corresponds to rows in the grid) before you can insert any rows");
				return;
			}

			int ix = table.getSelectedRow();
			String rows = UISupport.prompt(
					"Specify number of rows to " + (ix == -1 ? "append" : "insert"),
					ix == -1 ? "Append Rows" : "Insert Rows", "1");

			if (rows == null) {
				return;
			}

			try {
				gridModel.insertRows(ix, Integer.parseInt(rows));
			} catch (NumberFormatException e1) {
				return;
			}
		}
	}

	private class FillDownAction extends AbstractAction {
		public FillDownAction() {
			super("Fill Down");
			putValue(Action.SHORT_DESCRIPTION, "Fills the selected column(s) downwards from the selected row");
		}

		public void actionPerformed(ActionEvent e) {
			int[] rows = table.getSelectedRows();

			if (rows.length == 0) {
				UISupport.showErrorMessage("No cells selected");
				return;
			}

			if (!UISupport.confirm("Fill selected column(s)?", "Fill Down")) {
				return;
			}

			// With one row selected, fills every stored row below it; with several, copies the
			// first selected row into the next rows.length - 1 rows. Example: 5 stored rows give a
			// row count of 6, so selecting row 1 gives 6 - 1 - 1 = 4 and the loop writes rows 2, 3
			// and 4. Check-column cells in the selection copy the flag too, since those values are
			// Boolean.
			int rowCount = rows.length == 1 ? (gridModel.getRowCount() - rows[0] - 1) : rows.length;
			for (int c = 1; c < rowCount; c++) {
				for (int column : table.getSelectedColumns()) {
					gridModel.setValueAt(gridModel.getValueAt(rows[0], column), rows[0] + c, column);
				}
			}
		}

	}

	private class FillRightAction extends AbstractAction {
		public FillRightAction() {
			super("Fill Right");
			putValue(Action.SHORT_DESCRIPTION, "Fills the selected row(s) to the right from the select column");
		}

		public void actionPerformed(ActionEvent e) {
			int[] columns = table.getSelectedColumns();

			if (columns.length == 0) {
				UISupport.showErrorMessage("No columns selected");
				return;
			}

            // Fill Right must start from a data column; only the first selected column is tested.
            if (columns[0] == CheckedGridTableModel.CHECK_COLUMN_INDEX) {
                UISupport.showErrorMessage("Check column selected");
                return;
            }

			if (!UISupport.confirm("Fill selected column(s)?", "Fill Right")) {
				return;
			}

			// With one column selected, fills every column to its right; with several, copies the
			// first selected column into the next columns.length - 1 columns. Example: a check
			// column plus three properties gives 4 columns, so selecting column 1 gives 4 - 1 = 3
			// and columns 2 and 3 are written. If the blank append row is selected, the first
			// write to it appends a real row.
			int colCount = columns.length == 1 ? gridModel.getColumnCount() - columns[0] : columns.length;
			for (int c = 1; c < colCount; c++) {
				for (int row : table.getSelectedRows()) {
					gridModel.setValueAt(gridModel.getValueAt(row, columns[0]), row, columns[0] + c);
				}
			}
		}

	}

	private class SelectAllAction extends AbstractAction {
		public SelectAllAction() {
			super("Select All");
			putValue(Action.SHORT_DESCRIPTION, "Select all rows");
		}

		/**
		 * The model is always the checked variant, so this sets the flags of all stored rows.
		 */
		public void actionPerformed(ActionEvent e) {
			if (gridModel instanceof CheckedGridTableModel) {
				((CheckedGridTableModel) gridModel).setCheckValueForAll(Boolean.TRUE);
			} else {
				UISupport.showErrorMessage("Not a checkable grid");
			}
		}
	}

	private class SelectNoneAction extends AbstractAction {
		public SelectNoneAction() {
			super("Select None");
			putValue(Action.SHORT_DESCRIPTION, "Select none rows");
		}

		public void actionPerformed(ActionEvent e) {
			if (gridModel instanceof CheckedGridTableModel) {
				((CheckedGridTableModel) gridModel).setCheckValueForAll(Boolean.FALSE);
			} else {
				UISupport.showErrorMessage("Not a checkable grid");
			}
		}
	}

	/**
	 * The indexes are property positions and are used directly as data column indexes.
	 */
	@Override
	public void propertyMoved(String name, int oldIndex, int newIndex) {
		gridModel.moveColumn(oldIndex, newIndex);
	}

	@Override
	public void addExternalDependency(List<ExternalDependency> dependencies) {

	}
	
	@Override
	public PropertyExpansion[] getPropertyExpansions() {
		return gridModel.getPropertyExpansions();
	}

	/**
	 * Mutable holder whose value property is what expansion extraction reads.
	 * CellPropertyExpansion writes its current value back to the grid.
	 */
	public class Cell {
		private String value;

		public Cell(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}
	}

	/**
	 * Wraps an expansion found in a cell and remembers that cell's data row and column, which
	 * GridTableModel renumbers as rows and columns move. After setProperty or update, it writes
	 * the Cell's current text back into the table. That write goes through setValueAtInner, which
	 * drops this wrapper from the tracked set and rescans the cell, creating fresh wrappers.
	 */
	private class CellPropertyExpansion implements MutablePropertyExpansion {

		private final MutablePropertyExpansion propertyExpansion;
		private final TableModel tableModel;
		private final Cell cell;
		private int columnIndex;
		private int rowIndex;

		public CellPropertyExpansion(TableModel tableModel, Cell cell, MutablePropertyExpansion propertyExpansion,
				int rowIndex, int columnIndex) {
			this.propertyExpansion = propertyExpansion;
			this.rowIndex = rowIndex;
			this.cell = cell;
			this.columnIndex = columnIndex;
			this.tableModel = tableModel;
		}

		@Override
		public void setXPath(String xpath) {
			propertyExpansion.setXPath(xpath);
		}

		@Override
		public void setProperty(TestProperty property) {
			propertyExpansion.setProperty(property);
			updateCellValue();
		}

		@Override
		public void update() throws Exception {
			propertyExpansion.update();
			updateCellValue();
		}

		@Override
		public TestProperty getProperty() {
			return propertyExpansion.getProperty();
		}

		@Override
		public String getXPath() {
			return propertyExpansion.getXPath();
		}

		@Override
		public String getContainerInfo() {
			return propertyExpansion.getContainerInfo();
		}

		@Override
		public String toString() {
			return propertyExpansion.toString();
		}

		/**
		 * The stored coordinates are data indexes, so one is added for the checked model's check
		 * column. Example: data column 0 is table column 1.
		 */
		private void updateCellValue() {
			int correction = (tableModel instanceof CheckedGridTableModel) ? 1 : 0;
			tableModel.setValueAt(cell.value, rowIndex, columnIndex + correction);
		}

		public int getColumn() {
			return columnIndex;
		}

		public void setColumn(int columnIndex) {
			this.columnIndex = columnIndex;
		}

		public int getRow() {
			return rowIndex;
		}

		public void setRow(int rowIndex) {
			this.rowIndex = rowIndex;
		}
	}
}
