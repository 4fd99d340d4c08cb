/*
 * Swing panel that lists a test case's steps in three columns: a breakpoint icon, the step label
 * with its icon, and a progress marker. While a run is under way, the debug listener installs a
 * renderer that draws the ongoing-step icon in the row of the step about to execute, then restores
 * a plain renderer after that step. Step add, move and remove events from the test suite each
 * trigger a full table refresh. Both listeners are registered in the constructor and stay
 * registered until release is called. Sorting and column reordering are turned off so that view
 * row i is always step i, which the step renderer relies on.
 */
package com.eviware.soapui.impl.wsdl.panels.testcase;

import com.eviware.soapui.debug.ui.BreakPointIconRenderer;
import com.eviware.soapui.debug.ui.BreakPointMouseAdapter;
import com.eviware.soapui.impl.AuthRepository.Impl.SimpleHeaderCellRenderer;
import com.eviware.soapui.impl.wsdl.WsdlTestCasePro;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.model.support.TestRunListenerAdapter;
import com.eviware.soapui.model.support.TestSuiteListenerAdapter;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.swing.JTableFactory;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableRowSorter;

public class TestCaseBreakPointsTable extends JPanel
{
	private BreakPointsTableModel breakPointsTableModel;
	private JTable breakPointsTable;
	/**
	 * Values are pixels. Columns 0 and 2 are pinned by giving them equal preferred, minimum and
	 * maximum widths.
	 */
	private static final int BREAKPOINT_COLUMN_WIDTH = 34;
	private static final int EXECUTION_STEP_COLUMN_WIDTH = 26;
	private static final int ROW_HEIGHT = 22;
	private static String STEP_ONGOING_IMAGE_PATH = "/testStepOngoing.gif";
	/**
	 * Loaded once when the class initializes and shared by every progress renderer.
	 */
	private static ImageIcon STEP_ONGOING_IMAGE_ICON = UISupport.createImageIcon( STEP_ONGOING_IMAGE_PATH );
	private WsdlTestCasePro testCase;
	private InternalTestDebugListener testDebugListener = new InternalTestDebugListener();

	private InternalTestCaseListener testCaseListener = new InternalTestCaseListener();

	public TestCaseBreakPointsTable( WsdlTestCasePro testCase )
	{
		super( new BorderLayout() );
		this.testCase = testCase;
		breakPointsTableModel = new BreakPointsTableModel( this.testCase );
		breakPointsTable = JTableFactory.getInstance().makeJTable( breakPointsTableModel );
		// Every column reports itself unsortable, so view rows never reorder away from the order
		// of the test steps.
		breakPointsTable.setRowSorter( new TableRowSorter<BreakPointsTableModel>( breakPointsTableModel )
		{
			@Override
			public boolean isSortable( int column )
			{
				return false;
			}
		} );

		breakPointsTable.getTableHeader().setReorderingAllowed( false );
		breakPointsTable.getTableHeader().setResizingAllowed( false );
		// Setting preferred, minimum and maximum to 34 fixes the breakpoint column's width. Column
		// 2 is fixed at 26 the same way below.
		breakPointsTable.getColumnModel().getColumn( 0 ).setPreferredWidth( BREAKPOINT_COLUMN_WIDTH );
		breakPointsTable.getColumnModel().getColumn( 0 ).setMinWidth( BREAKPOINT_COLUMN_WIDTH );
		breakPointsTable.getColumnModel().getColumn( 0 ).setMaxWidth( BREAKPOINT_COLUMN_WIDTH );
		// The step column is the only one whose width is not pinned.
		breakPointsTable.getColumnModel().getColumn( 1 ).setPreferredWidth( 200 );
		breakPointsTable.getColumnModel().getColumn( 2 ).setPreferredWidth( EXECUTION_STEP_COLUMN_WIDTH );
		breakPointsTable.getColumnModel().getColumn( 2 ).setMinWidth( EXECUTION_STEP_COLUMN_WIDTH );
		breakPointsTable.getColumnModel().getColumn( 2 ).setMaxWidth( EXECUTION_STEP_COLUMN_WIDTH );
		breakPointsTable.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
		InternalTestStepCellRenderer stepCellRenderer = new InternalTestStepCellRenderer( testCase );
		breakPointsTable.getColumnModel().getColumn( 1 ).setCellRenderer( stepCellRenderer );
		breakPointsTable.setShowGrid( true );
		breakPointsTable.setRowHeight( ROW_HEIGHT );
		add( new CommonJScrollPane( breakPointsTable ) );
		// The same listener objects are kept in fields so that release can remove them. Until then
		// they keep refreshing this table.
		this.testCase.addTestDebugListener( testDebugListener );
		this.testCase.getTestSuite().addTestSuiteListener( testCaseListener );

		breakPointsTable.getColumnModel().getColumn( 0 ).setCellRenderer( new BreakPointIconRenderer( testCase ) );
		// Mouse handling for breakpoints is delegated to the adapter, which receives the table and
		// the test case.
		breakPointsTable.addMouseListener( new BreakPointMouseAdapter( breakPointsTable, testCase ) );

		SimpleHeaderCellRenderer simpleHeaderCellRenderer = new SimpleHeaderCellRenderer();
		simpleHeaderCellRenderer.setHeight( 26 );
		breakPointsTable.getTableHeader().setDefaultRenderer( simpleHeaderCellRenderer );

	}

	/**
	 * Draws the step column from the test case by row position and ignores the cell value.
	 * Selection changes only the background colour, and a disabled step gets the disabled text
	 * colour.
	 */
	private static class InternalTestStepCellRenderer extends DefaultTableCellRenderer
	{
		WsdlTestCase testCase;

		InternalTestStepCellRenderer( WsdlTestCase testCase )
		{
			this.testCase = testCase;
		}

		@Override
		public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus,
																										int row, int column )
		{
			// Creates a fresh label for each cell instead of reusing the renderer itself as
			// DefaultTableCellRenderer does.
			JLabel label = new JLabel();
			// This assumes the table has no more rows than the test case has steps. The suite
			// listener's refreshes keep the two in line.
			WsdlTestStep testStep = testCase.getTestStepAt( row );
			label.setText( testStep.getLabel() );
			label.setIcon( testStep.getIcon() );
			label.setBorder( BorderFactory.createEmptyBorder( 0, GlobalStyles.Gap.BASE, 0, 0 ) );
			label.setOpaque( true );
			Color background = isSelected ? GlobalStyles.Table.SELECTED_BACKGROUND_COLOR
					: GlobalStyles.Table.BACKGROUND_COLOR;
			label.setBackground( background );
			Color foreground = testStep.isDisabled() ? GlobalStyles.Common.DISABLED_TEXT_COLOR
					: GlobalStyles.Table.FOREGROUND_COLOR;
			label.setForeground( foreground );
			return label;
		}
	}

	/**
	 * Draws the ongoing-step icon only in row stepIndex. Every other row falls back to the default
	 * rendering.
	 */
	private static class InternalProgressIconRenderer extends DefaultTableCellRenderer
	{
		int stepIndex;
		String iconPath;

		@Override
		public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus,
																										int row, int column )
		{
			JComponent result = ( JComponent )super.getTableCellRendererComponent( table, value, isSelected, hasFocus, row,
					column );
			// For example, if the running step sits at index 2, only row 2 gets the icon label and
			// the other rows keep the default look.
			if( row == stepIndex )
			{
				JLabel label = new JLabel();
				label.setIcon( STEP_ONGOING_IMAGE_ICON );
				label.setOpaque( true );
				label.setHorizontalAlignment( SwingConstants.CENTER );

				Color background = isSelected ? GlobalStyles.Table.SELECTED_BACKGROUND_COLOR
						: GlobalStyles.Table.BACKGROUND_COLOR;
				label.setBackground( background );
				return label;
			}
			else
			{
				return result;
			}
		}

		public void setStepIcon( String path, int stepIndex )
		{
			iconPath = path;
			this.stepIndex = stepIndex;
		}
	}

	public class InternalTestDebugListener extends TestRunListenerAdapter
	{

		@Override
		public void beforeStep( TestCaseRunner testRunner, TestCaseRunContext runContext, TestStep testStep )
		{
			// A new renderer is made for each step, so the marked row always comes from the
			// current step's index.
			InternalProgressIconRenderer iconRenderer = new InternalProgressIconRenderer();
			// The row is found by looking up the step's name in this panel's test case.
			int stepIndex = testCase.getTestStepIndexByName( testStep.getName() );
			iconRenderer.setStepIcon( STEP_ONGOING_IMAGE_PATH, stepIndex );
			breakPointsTable.getColumnModel().getColumn( 2 ).setCellRenderer( iconRenderer );
			// A full data change repaints every row, which removes the marker from the old row and
			// draws it in the new one.
			breakPointsTableModel.fireTableDataChanged();
		}

		@Override
		public void afterStep( TestCaseRunner testRunner, TestCaseRunContext runContext, TestStepResult result )
		{
			// Putting back a plain renderer clears the marker, so the icon shows only while a step
			// is executing.
			breakPointsTable.getColumnModel().getColumn( 2 ).setCellRenderer( new DefaultTableCellRenderer() );
			breakPointsTableModel.fireTableDataChanged();
		}
	}

	public void release()
	{
		// Undoes both registrations made in the constructor, on the same objects.
		testCase.removeTestDebugListener( testDebugListener );
		testCase.getTestSuite().removeTestSuiteListener( testCaseListener );
	}

	public class InternalTestCaseListener extends TestSuiteListenerAdapter
	{
		/**
		 * Any structural change refreshes the whole table, because the step renderer reads steps
		 * by position.
		 */
		public void testStepMoved( TestStep testStep, int fromIndex, int offset )
		{
			breakPointsTableModel.fireTableDataChanged();
		}

		public void testStepAdded( TestStep testStep, int index )
		{
			breakPointsTableModel.fireTableDataChanged();
		}

		@Override
		public void testStepRemoved( TestStep testStep, int index )
		{
			breakPointsTableModel.fireTableDataChanged();
		}
	}
}
