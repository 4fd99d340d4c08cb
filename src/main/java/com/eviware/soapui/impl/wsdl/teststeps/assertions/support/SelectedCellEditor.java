package com.eviware.soapui.impl.wsdl.teststeps.assertions.support;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Checkbox cell editor that commits as soon as the box is toggled, without waiting for focus loss.
 */
public class SelectedCellEditor extends AbstractCellEditor implements TableCellEditor
{

	private final SelectElementCell selectElementCell;

	public SelectedCellEditor()
	{
		selectElementCell = createSelectElementCell();
	}

	public SelectElementCell getSelectElementCell()
	{
		return selectElementCell;
	}

	protected SelectElementCell createSelectElementCell()
	{
		return new SelectElementCell()
		{
			@Override
			public void onSelectorChanged()
			{
				// stopCellEditing already fires editing-stopped in AbstractCellEditor, so this
				// fires it a second time. The tree hook runs only when stopping succeeds.
				if( stopCellEditing() )
				{
					// This works for JTable cells
					fireEditingStopped();

					// This exists for JTree cells
					onEditorValueChanged(selectElementCell.isSelected());
				}
			}
		};
	}

	@Override
	public Object getCellEditorValue()
	{
		return selectElementCell.isSelected() ? Boolean.TRUE : Boolean.FALSE;
	}

	@Override
	public Component getTableCellEditorComponent( JTable table, Object value, boolean isSelected, int row, int column )
	{
		// The value must be a non-null Boolean; a null value would fail on unboxing.
		Boolean isSelectedValue = ( Boolean )value;
		selectElementCell.setBackground( table.getSelectionBackground() );
		selectElementCell.setSelected( isSelectedValue );
		return selectElementCell;
	}

	/**
	 * For those instances where this class is used in JTrees, where no stopCellEditing() behaviour is called, providing
	 * an overrideable value changed event
	 */
	public void onEditorValueChanged(final boolean isSelected)
	{
	}

}
