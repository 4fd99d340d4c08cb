/*
 * Base for actions that work on several selected test suites at once. perform filters the selected
 * model items down to test suites in a shared list, then hands off to the subclass's showDialog.
 * The subclass dialogs and the table model all read that shared list. The nested abstract dialog
 * shows a two-column table with each chosen suite's name and project, styled with the shared
 * renderers. Subclasses set the caption of the titled border around that table.
 */
package com.eviware.soapui.impl.actions.multi.soapuing;

import com.eviware.soapui.impl.actions.multi.MultiBaseAction;
import com.eviware.soapui.impl.actions.multi.MultiBaseDialog;
import com.eviware.soapui.impl.actions.multi.MultiBaseDialogTableCellRenderer;
import com.eviware.soapui.impl.actions.multi.MultiBaseDialogTableHeaderRenderer;
import com.eviware.soapui.impl.wsdl.WsdlTestSuitePro;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.CommonJScrollPane;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;

public abstract class MultiTestSuiteBaseAction extends MultiBaseAction {
	private static final int SOURCE_TABLE_FIRST_COLUMN_PREFERRED_WIDTH = 60;
	/**
	 * Null until perform first runs; after that it holds the suites from the most recent
	 * invocation.
	 */
	protected List<WsdlTestSuitePro> testSuiteProList;

	public MultiTestSuiteBaseAction( String id, String name, String description ) {
		super( id, name, description );
	}

	protected abstract void showDialog( Object param );

	@Override
	public void perform( ModelItem[] targets, Object param ) {
		// The list is created once and then reused, and it is cleared on each run so suites from
		// an earlier invocation do not carry over.
		if( testSuiteProList == null ) {
			testSuiteProList = new ArrayList<>();
		}
		testSuiteProList.clear();
		for( ModelItem curElem : targets ) {
			// Items that are not test suites are skipped without notice, so a selection with no
			// suites leaves the list empty and the dialog still opens.
			if( applies( curElem ) ) {
				testSuiteProList.add( ( WsdlTestSuitePro )curElem );
			}
		}
		showDialog( param );
	}

	@Override
	public boolean applies( ModelItem target ) {
		return target instanceof WsdlTestSuitePro;
	}

	protected abstract class BaseTestSuiteDialog extends MultiBaseDialog {
		private final TitledBorder sourceTitleBorder = new TitledBorder(
				BorderFactory.createLineBorder( GlobalStyles.Common.BORDER_COLOR_SELECTED ), "" );

		/**
		 * Every suite dialog starts at 570 by 380; subclasses may resize it afterwards, as the
		 * delete dialog does.
		 */
		BaseTestSuiteDialog( Frame parent, String caption ) {
			super( parent, caption );
			setSize( 570, 380 );
			setBackground( GlobalStyles.Common.ALTERNATIVE_BACKGROUND_COLOR );
		}

		/**
		 * Changes the title on the existing border object, so it works after construction because
		 * getTitledBorder hands out this same instance.
		 */
		public void setSourceManagerCaption( String sourceManagerCaption ) {
			this.sourceTitleBorder.setTitle( sourceManagerCaption );
		}

		@Override
		protected TitledBorder getTitledBorder() {
			return this.sourceTitleBorder;
		}

		@Override
		protected JPanel buildSourcePanel() {
			JTable sourceTable = new JTable( new SourceTableModel() );
			// Column 0 holds the suite name at a narrow preferred width, and
			// AUTO_RESIZE_LAST_COLUMN lets the project column absorb size changes.
			sourceTable.getColumnModel().getColumn( 0 ).setPreferredWidth( SOURCE_TABLE_FIRST_COLUMN_PREFERRED_WIDTH );
			sourceTable.setAutoResizeMode( JTable.AUTO_RESIZE_LAST_COLUMN );
			sourceTable.setGridColor( GlobalStyles.Table.GRID_COLOR );
			sourceTable.setShowVerticalLines( false );
			sourceTable.setIntercellSpacing( new Dimension( 0, 0 ) );
			sourceTable.setBackground( GlobalStyles.Table.BACKGROUND_COLOR );
			sourceTable.getTableHeader().setDefaultRenderer( new MultiBaseDialogTableHeaderRenderer() );
			MultiBaseDialogTableCellRenderer renderer = new MultiBaseDialogTableCellRenderer();
			// A single renderer instance is shared by every column.
			for( int i = 0; i < sourceTable.getColumnCount(); ++i ) {
				sourceTable.getColumnModel().getColumn( i ).setCellRenderer( renderer );
			}
			sourceTable.setRowHeight( 24 );
			sourceTable.setFocusable( false );

			CommonJScrollPane jHelpPane = new CommonJScrollPane( sourceTable );
			jHelpPane.setBackgroundColor( GlobalStyles.getDefaultPanelBackgroundColor() );
			jHelpPane.setBorder( BorderFactory.createMatteBorder( 1, 1, 1, 1, GlobalStyles.Common.BORDER_COLOR_SELECTED ) );
			JPanel sourceManager = new JPanel( new BorderLayout() );
			sourceManager.add( jHelpPane );
			return sourceManager;
		}
	}

	/**
	 * Rows map one to one, in order, onto testSuiteProList, and each call reads the list as it is
	 * at that moment.
	 */
	private class SourceTableModel extends AbstractTableModel {
		@Override
		public int getRowCount() {
			return testSuiteProList.size();
		}

		public int getColumnCount() {
			return 2;
		}

		public Object getValueAt( int rowIndex, int columnIndex ) {
			switch( columnIndex ) {
			case 0:
				return testSuiteProList.get( rowIndex ).getName();
			case 1:
				return testSuiteProList.get( rowIndex ).getProject().getName();
			}
			// Reached only for a column index other than 0 or 1, which getColumnCount never
			// reports.
			return "Unknown Value";
		}

		public String getColumnName( int c ) {
			switch( c ) {
			case 0:
				return "Name";
			case 1:
				return "Project";
			default:
				return "Unknown Column";
			}
		}
	}
}
