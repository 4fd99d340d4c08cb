/*
 * Edits a boolean table cell with one checkbox panel, committing the edit as soon as the box is
 * toggled.
 */
package com.eviware.soapui.impl.wsdl.teststeps.assertions.support;

import java.awt.Component;

import javax.swing.JTable;

/**
 * Simple cell editor that has a checkbox.
 */
public class CheckBoxCellEditor extends SelectedCellEditor {

	@Override
	protected SelectElementCell createSelectElementCell() {
		return new CheckBoxCellPanel() {
			@Override
			public void onSelectorChanged() {
				// The new value is reported only after stopCellEditing accepts the edit; if it
				// refuses, neither editing listeners nor onEditorValueChanged hear of the change.
				if (CheckBoxCellEditor.this.stopCellEditing()) {
					CheckBoxCellEditor.this.fireEditingStopped();
					CheckBoxCellEditor.this.onEditorValueChanged(CheckBoxCellEditor.this.getSelectElementCell().isSelected());
				}
			}
		};
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		((CheckBoxCellPanel) getSelectElementCell()).updatePanel(value, isSelected);
		return getSelectElementCell();
	}

}
