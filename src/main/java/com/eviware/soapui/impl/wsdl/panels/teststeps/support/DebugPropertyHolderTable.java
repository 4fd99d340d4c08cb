/*
 * A read-only table that shows a test property holder's properties and marks the ones whose value,
 * name or presence has changed. The inner model listens to the holder and records each affected
 * property name in its changed list. The cell renderer reads that list to toggle bold on the row's
 * value cell. Value changes also notify the title-highlight listeners with true. The outer class
 * keeps the listener list and the clearValue and display fields, but only the inner model reads or
 * writes them; clearChanged empties the marks.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.support;

import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.testsuite.TestPropertyListener;
import com.eviware.soapui.support.components.ComponentTitleHighlightListener;

import java.awt.Component;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class DebugPropertyHolderTable extends PropertyHolderTable {

	/**
	 * Every listener here is told setHighlighted(true) on each value change; entries are only
	 * added, through the model's addComponentTitleHighlightListener.
	 */
	private List<ComponentTitleHighlightListener> componentTitleHighlightListener = new ArrayList<>();
	/**
	 * Set through the model's setClearValue; when true, removing a property blanks display, so
	 * display must be set first.
	 */
	private boolean clearValue;
	private JTextArea display;

	public DebugPropertyHolderTable(TestPropertyHolder holder) {
		super(holder);
		holder.addTestPropertyListener((TestPropertyListener) propertiesModel);
	}

	@Override
	protected JTable buildPropertiesTable() {
		propertiesModel = new DebugDefaultPropertyHolderTableModel(holder);
		propertiesTable = new PropertiesHolderJTable(this);
		propertiesTable.setSurrendersFocusOnKeystroke(true);
		// Enables the row actions from the current selection. For example, with 5 rows and only
		// row 4 selected, up is enabled (4 > 0) but down is not (4 < 4 fails). Remove also needs
		// no cell edit in progress, and each action is null-checked because it may not exist.
		propertiesTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent e) {
				int ix = propertiesTable.getSelectedRow();
				int cnt = propertiesTable.getSelectedRowCount();

				if (removePropertyAction != null) {
					removePropertyAction.setEnabled(cnt >= 1 && !propertiesTable.isEditing());
				}
				if (movePropertyUpAction != null) {
					movePropertyUpAction.setEnabled(ix > 0 && cnt == 1);
				}
				if (movePropertyDownAction != null) {
					movePropertyDownAction.setEnabled(ix >= 0 && ix < propertiesTable.getRowCount() - 1 && cnt == 1);
				}
			}

		});

		// Only column 1 gets the marking renderer; the renderer looks the row up by the name in
		// column 0.
		propertiesTable.getColumnModel().getColumn(1).setCellRenderer(new PropertiesTableCellRenderer());

		return propertiesTable;
	}

	protected class PropertiesTableCellRenderer extends PropertyHolderTable.PropertiesTableCellRenderer {

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {
			JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			// Linear lookup of the row's column-0 value in the changed list, so duplicate entries
			// don't matter here.
			if (((DebugDefaultPropertyHolderTableModel) table.getModel()).getChanged()
					.contains(table.getModel().getValueAt(row, 0))) {
				Font f = label.getFont();
				// XOR toggles the bold bit rather than setting it, so if the base font is already
				// bold a changed row renders plain.
				label.setFont(f.deriveFont(f.getStyle() ^ Font.BOLD));
			}
			return label;
		}
	}

	public class DebugDefaultPropertyHolderTableModel extends DefaultPropertyHolderTableModel implements
			TestPropertyListener, DebugPropertyTableModel {

		/**
		 * Names pile up, duplicates included, until clearChanged empties the list.
		 */
		ArrayList<String> changed = new ArrayList<>();

		public DebugDefaultPropertyHolderTableModel(TestPropertyHolder holder) {
			super(holder);
			holder.addTestPropertyListener(this);
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// Every cell is read-only, so this table only displays values.
			return false;
		}

		@Override
		public void propertyValueChanged(String name, String oldValue, String newValue) {
			// Records the name, repaints the whole table so the renderer re-reads the list, then
			// raises the title highlight.
			changed.add(name);
			getPropertiesModel().fireTableDataChanged();
			fireSetHighlighted(true);
		}

		@Override
		public void propertyRenamed(String oldName, String newName) {
			// Only the new name is recorded; any entry under the old name stays in the list.
			changed.add(newName);
			propertiesModel.fireTableDataChanged();
		}

		@Override
		public void propertyRemoved(String name) {
			// Removal leaves the changed list untouched and only clears the display text and
			// tooltip when clearValue is set.
			if (clearValue) {
				display.setText("");
				display.setToolTipText(null);
			}
		}

		@Override
		public void propertyMoved(String name, int oldIndex, int newIndex) {

		}

		@Override
		public void propertyAdded(String name) {
			changed.add(name);
			propertiesModel.fireTableDataChanged();
		}

		/**
		 * Package-private so the renderer can read the live list; callers get the list itself, not
		 * a copy.
		 */
		ArrayList<String> getChanged() {
			return changed;
		}

		@Override
		public void clearChanged() {
			changed.clear();
			propertiesModel.fireTableDataChanged();
		}

		private void fireSetHighlighted(boolean highlighted) {
			for (ComponentTitleHighlightListener listener : componentTitleHighlightListener) {
				listener.setHighlighted(highlighted);
			}
		}

		public void addComponentTitleHighlightListener(ComponentTitleHighlightListener listener) {
			componentTitleHighlightListener.add(listener);
		}

		public void setDisplay(JTextArea display) {
			DebugPropertyHolderTable.this.display = display;
		}

		public void setClearValue(boolean clearValue) {
			DebugPropertyHolderTable.this.clearValue = clearValue;
		}

	}
}
