/*
 * Collects the property maps saved by a data sink step into an in-memory table shown as a JTable;
 * nothing is read from or written to the configuration. prepare empties the table at the start of
 * a run, and each row-level save appends one row, adding a column for every name not seen before.
 * getComponent builds a new panel on each call, but all panels share the one model, which getData
 * also exposes.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasink;

import com.eviware.soapui.impl.wsdl.support.ExternalDependency;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.swing.JTableFactory;
import com.eviware.soapui.support.types.StringList;
import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.table.AbstractTableModel;

public class SubReportDataSink extends AbstractDataSink {
	public final static String TYPE = "SubReport";

	/**
	 * Rows stay after a run until the next prepare clears them.
	 */
	private SubReportDataSinkTableModel data = new SubReportDataSinkTableModel();

	public SubReportDataSink() {
		super("SubReport", "Collects data to be published to a report");
	}

	@Override
	protected void load(XmlObjectConfigurationReader reader) {
		// nothing to load
	}

	@Override
	protected void save(XmlObjectConfigurationBuilder builder) {
		// nothing to save
	}

	@Override
	public JComponent getComponent() {
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(new CommonJScrollPane(JTableFactory.getInstance().makeJTable(data)));
		return panel;
	}

	@Override
	public void prepare(TestCaseRunner testRunner, TestCaseRunContext context) throws Exception {
		data.clear();
	}

	@Override
	public boolean save(TestCaseRunner testRunner, TestCaseRunContext context, StringToStringMap properties)
			throws Exception {
		data.add(properties);
		return true;
	}

	public SubReportDataSinkTableModel getData() {
		return data;
	}

	public class SubReportDataSinkTableModel extends AbstractTableModel {
		private StringList columnNames = new StringList();
		private List<StringList> data = new ArrayList<StringList>();

		public int getColumnCount() {
			return columnNames.size();
		}

		public synchronized void add(StringToStringMap properties) {
			boolean addedColumns = false;
			// The row starts with one null slot per known column, and each new name is appended to
			// both columnNames and values together, so a new value's index equals its new column's
			// index. For example, after {a=1}, adding {a=2,b=3} gives columns [a,b] and rows [1]
			// and [2,3].
			StringList values = new StringList(new String[columnNames.size()]);

			for (String name : properties.keySet()) {
				int ix = columnNames.indexOf(name);
				if (ix == -1) {
					columnNames.add(name);
					values.add((String) properties.get(name));
					addedColumns = true;
				} else {
					values.set(ix, (String) properties.get(name));
				}
			}

			data.add(values);

			// New columns change the table's shape, so a structure change is fired; otherwise only
			// the new last row is announced.
			if (addedColumns)
				fireTableStructureChanged();
			else
				fireTableRowsInserted(getRowCount() - 1, getRowCount() - 1);
		}

		public void clear() {
			int sz = getRowCount();
			// An empty table fires nothing; otherwise the columns are dropped too, so the next run
			// rebuilds them from its own rows.
			if (sz > 0) {
				data.clear();
				columnNames.clear();

				fireTableRowsDeleted(0, sz - 1);
			}
		}

		public int getRowCount() {
			return data.size();
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			StringList row = data.get(rowIndex);
			// Rows added before a column existed are shorter, so those cells read as null, as with
			// cell (0,1) in the example above.
			return columnIndex < row.size() ? row.get(columnIndex) : null;
		}

		public String getColumnName(int column) {
			return (String) columnNames.get(column);
		}
	}

	@Override
	public void addExternalDependency(List<ExternalDependency> dependencies) {

		// no dependencies for this data sink
	}
}
