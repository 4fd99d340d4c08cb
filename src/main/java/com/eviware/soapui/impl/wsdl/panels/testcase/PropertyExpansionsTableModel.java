/*
 * Swing table model that shows, as name and value rows, the expanded property values that
 * PropertyExpander records for one test case while debugging. It starts from the snapshot for the
 * constructor's test case id. After each step, afterStep fetches the snapshot again for the step's
 * test case, fires a full data change, and tells the registered title-highlight listeners to
 * highlight when the snapshot holds entries. The highlight is only ever switched on from here,
 * never off, and every other run callback does nothing.
 */
package com.eviware.soapui.impl.wsdl.panels.testcase;

import com.eviware.soapui.impl.wsdl.panels.teststeps.support.DebugPropertyTableModel;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestRunListener;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.support.components.ComponentTitleHighlightListener;
import com.eviware.soapui.support.types.StringToStringMap;

import java.awt.Component;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

public class PropertyExpansionsTableModel extends AbstractTableModel implements TestRunListener, DebugPropertyTableModel
{
	/**
	 * Maps each property name to its expanded value. It may be null when PropertyExpander has
	 * nothing recorded, and getRowCount reports zero rows in that case.
	 */
	StringToStringMap propertyExpansions;

	private List<ComponentTitleHighlightListener> componentTitleHighlightListeners = new ArrayList<ComponentTitleHighlightListener>();

	public PropertyExpansionsTableModel( String testCaseId )
	{
		propertyExpansions = PropertyExpander.getDebuggingExpandedProperties( testCaseId );
	}

	@Override
	public int getColumnCount()
	{
		return 2;
	}

	@Override
	public int getRowCount()
	{
		return propertyExpansions == null ? 0 : propertyExpansions.size();
	}

	@Override
	public Object getValueAt( int rowIndex, int columnIndex )
	{
		// Row i is the i-th key of the map. Column 0 shows the name and any other column shows the
		// value. Swing asks only for rows below getRowCount, so the map is not null when this
		// runs.
		String propName = propertyExpansions.getKeys()[rowIndex];
		String propValue = propertyExpansions.get( propName );
		if( columnIndex == 0 )
			return propName;
		else
			return propValue;
	}

	@Override
	public void beforeRun( TestCaseRunner testRunner, TestCaseRunContext runContext )
	{
	}

	@Override
	public void afterRun( TestCaseRunner testRunner, TestCaseRunContext runContext )
	{
	}

	@Override
	public void beforeStep( TestCaseRunner testRunner, TestCaseRunContext runContext )
	{
	}

	@Override
	public void beforeStep( TestCaseRunner testRunner, TestCaseRunContext runContext, TestStep testStep )
	{
	}

	@Override
	public void afterStep( TestCaseRunner testRunner, TestCaseRunContext runContext, TestStepResult result )
	{
		// The id is taken from the step's own test case, not from the id passed to the
		// constructor.
		propertyExpansions = PropertyExpander.getDebuggingExpandedProperties( result.getTestStep().getTestCase().getId() );
		fireTableDataChanged();
		// A null or empty snapshot leaves the listeners untouched. For example, a step that
		// records three expansions turns the highlight on.
		if( propertyExpansions != null && !propertyExpansions.isEmpty() )
			fireSetHighlighted( true );
	}

	// custom renderer
	public ContextCellEditor getCellRender()
	{
		// Returns a new renderer on every call.
		return new ContextCellEditor();
	}

	@SuppressWarnings( "serial" )
	protected class ContextCellEditor extends DefaultTableCellRenderer
	{
		@Override
		public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus,
																									 int row, int column )
		{
			JLabel label = ( JLabel )super.getTableCellRendererComponent( table, value, isSelected, hasFocus, row,
					column );
			Font f = label.getFont();
			// XOR flips only the bold bit: plain text becomes bold, bold becomes plain, and italic
			// stays as it was.
			label.setFont( f.deriveFont( f.getStyle() ^ Font.BOLD ) );

			return label;
		}
	}

	private void fireSetHighlighted( boolean highlighted )
	{
		for( ComponentTitleHighlightListener listener : componentTitleHighlightListeners )
		{
			listener.setHighlighted( highlighted );
		}
	}

	public void addComponentTitleHighlightListener( ComponentTitleHighlightListener listener )
	{
		componentTitleHighlightListeners.add( listener );
	}

	@Override
	public void clearChanged()
	{
		// Do nothing. Table does not need clear
	}
}
