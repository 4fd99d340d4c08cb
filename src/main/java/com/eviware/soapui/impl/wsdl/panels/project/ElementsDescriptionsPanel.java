/*
 * Shows a project's test suites, their test cases and its mock services as a two-column table of
 * names and editable descriptions, and writes each description edit back to its item. The
 * constructor builds the table only when a SoapUIPro license is present; otherwise the panel holds
 * just a button bound to the enter-license action. ElementsTableModel fills the outer panel's
 * shared elements list once, in its constructor, from the project's current lists. The lazily
 * created tree-table model reads the same name and description columns from its nodes.
 */
package com.eviware.soapui.impl.wsdl.panels.project;

import com.eviware.soapui.impl.coverage.ProjectCoverage;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockService;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.TestModelItem;
import com.eviware.soapui.model.mock.MockService;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.swing.JTableFactory;
import com.welvitro.ready.license.LicensedModule;
import com.welvitro.ready.license.StaticLicenseFacade;
import com.welvitro.ready.license.ui.action.EnterMissingLicenseAction;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumnModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jdesktop.swingx.treetable.DefaultTreeTableModel;

public class ElementsDescriptionsPanel extends JPanel implements PropertyChangeListener
{
	/**
	 * Assigned only on the licensed path, so it stays null when the panel shows the license button
	 * instead.
	 */
	private JTable elementsTable;
	/**
	 * Row list shared with ElementsTableModel, which replaces it on construction; row index n is
	 * element n.
	 */
	private List<TestModelItem> elements;
	private WsdlProjectPro project;
	private InternalTreeTableModel treeModel;

	private static final Logger log = LogManager.getLogger( ProjectCoverage.class );

	/**
	 * Column indexes used by both models and by the column width setup, so they must match the
	 * order of COLUMN_NAMES.
	 */
	public static final int NAME_COL = 0;
	public static final int DESC_COL = 1;

	private static final String[] COLUMN_NAMES = { "Element", "Description" };

	public ElementsDescriptionsPanel( WsdlProjectPro project )
	{
		super( new BorderLayout() );
		this.project = project;

		if( StaticLicenseFacade.isValidLicensePresent( LicensedModule.SoapUIPro ) )
		{
			add( buildElementsTable(), BorderLayout.CENTER );
		}
		else
		{
			add( new JButton( ( EnterMissingLicenseAction.getInstance() ) ) );
		}
	}

	private JPanel buildElementsTable()
	{
		JPanel panel = new JPanel( new BorderLayout() );

		// Building the model here takes a snapshot of the project's suites, cases and mock
		// services at this moment.
		elementsTable = JTableFactory.getInstance().makeJTable( new ElementsTableModel() );

		TableColumnModel cm = elementsTable.getColumnModel();
		// Preferred widths of 100 and 500 give the description column about five times the room of
		// the name column.
		cm.getColumn( NAME_COL ).setPreferredWidth( 100 );
		cm.getColumn( DESC_COL ).setPreferredWidth( 500 );

		panel.add( new CommonJScrollPane( elementsTable ), BorderLayout.CENTER );
		return panel;
	}

	public class ElementsTableModel extends AbstractTableModel {

		/**
		 * Rows come out with each suite followed by its cases, then all mock services; for suite A
		 * with cases a1 and a2, suite B with none, and mock M, the rows are A, a1, a2, B, M.
		 */
		public ElementsTableModel() {
			elements = new ArrayList<>();
			List<? extends TestSuite> testSuiteList = project.getTestSuiteList();
			List<WsdlMockService> mockServiceList = project.getMockServiceList();
			for( TestSuite testSuite : testSuiteList ) {
				elements.add( testSuite );
				List<? extends TestCase> testCaseList = testSuite.getTestCaseList();
				for( TestCase testCase : testCaseList ) {
					elements.add( testCase );
				}
			}

			// mock services are not typed as TestModelItem, so they go in through the raw list
			for( MockService mockService : mockServiceList ) {
				( ( List )elements ).add( mockService );
			}

		}

		public void release()
		{

		}

		@Override
		public int getColumnCount()
		{
			return COLUMN_NAMES.length;
		}

		@Override
		public String getColumnName( int column )
		{
			String s;
			switch( column )
			{
			case NAME_COL :
				s = "Element";
				break;
			case DESC_COL :
				s = "Description";
				break;
			default :
				s = null;
				break;
			}
			return s;
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) 
		{
			return String.class;
		}

		public int getRowCount()
		{
			// Guards against the list not yet being set, which reports an empty table.
			return elements == null ? 0 : elements.size();
		}

		@Override
		public boolean isCellEditable( int rowIndex, int columnIndex )
		{
			// Any column above 0 is editable, so with two columns only the description can be
			// changed and the name stays read-only.
			if( columnIndex > 0 )
			{
				return true;
			}
			return false;
		}


		@Override
		public Object getValueAt(int rowIndex, int columnIndex) 
		{
			// The row index maps straight into the shared list, in the order the constructor built
			// it.
			TestModelItem item = elements.get(rowIndex);
			String s;
			switch( columnIndex )
			{
			case NAME_COL :
				s = item.getName();
				break;
			case DESC_COL :
				s=item.getDescription();
				break;
			default :
				s = null;
				break;
			}
			return s;
		}

		/**
		 * A null value clears the description; any other value is stored as its toString text on
		 * the item itself.
		 */
		@Override
		public void setValueAt( Object aValue, int rowIndex, int columnIndex )
		{
			// The item is cast to AbstractWsdlModelItem, the common base of test suites, test cases
			// and mock services.
			Object item = elements.get( rowIndex );
			( ( AbstractWsdlModelItem<?> )item ).setDescription( aValue == null ? null : aValue.toString() );
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt)
	{
	}

	/**
	 * Created on the first call and reused afterwards, so every caller shares one instance.
	 */
	public InternalTreeTableModel getTreeModel()
	{
		if( treeModel == null )
		{
			treeModel = new InternalTreeTableModel();
		}
		return treeModel;
	}

	private class InternalTreeTableModel extends DefaultTreeTableModel
	{

		/**
		 * Each node is cast to TestModelItem; an unknown column yields text instead of an
		 * exception, so column 2 returns "Illegal column: 2".
		 */
		public Object getValueAt( Object obj, int col )
		{
			switch( col )
			{
			case NAME_COL :
				return ( ( TestModelItem )obj ).getName();
			case DESC_COL :
				return ( ( TestModelItem )obj ).getDescription();

			default :
				return "Illegal column: " + col;
			}
		}

		/**
		 * Edits through the tree model are discarded, so it only displays values.
		 */
		@Override
		public void setValueAt( Object value, Object row, int column )
		{

		}

	}

}
