/*
 * Table model for JMS servers with four columns: name, initial context factory class, provider URL
 * and connection factory name. Values are read straight from the JmsServer at the row index, and
 * edits to columns 1 to 3 are written back onto it.
 */
package com.eviware.soapui.impl.wsdl.panels;

import com.eviware.soapui.impl.wsdl.support.connections.JmsServer;

import javax.swing.table.TableColumnModel;

public class JmsServerTableModel extends AbstractResourceTableModel<JmsServer> {

	public int getColumnCount() {
		return 4;
	}

	public String getColumnName(int column) {
		switch (column) {
			case 0:
				return "Name";
			case 1:
				return "Initial Context Factory Class";
			case 2:
				return "Provider URL";
			case 3:
				return "Connection Factory Name";
		}

		return null;
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		// The row index is used directly as the list index, in the order the base model took from
		// the container.
		JmsServer jmsServer = resourceList.get(rowIndex);
		switch (columnIndex) {
			case 0:
				return jmsServer.getName();
			case 1:
				return jmsServer.getInitialContextFactory();
			case 2:
				return jmsServer.getProviderUrl();
			case 3:
				return jmsServer.getConnectionFactory();
		}

		return null;
	}

	public void setValueAt(Object value, int rowIndex, int columnIndex) {
		JmsServer connection = resourceList.get(rowIndex);
		// Column 0 (name) is read-only in the base model, so it has no case, and null stays null;
		// these setters change only the JmsServer, and no container update event is fired here.
		switch (columnIndex) {
			case 1:
				connection.setInitialContextFactory(value == null ? null : value.toString());
				break;
			case 2:
				connection.setProviderUrl(value == null ? null : value.toString());
				break;
			case 3:
				connection.setConnectionFactory(value == null ? null : value.toString());
		}
	}

	@Override
	protected void setColumnsWidths(TableColumnModel columnModel) {
		// The preferred widths 100, 200, 200 and 100 are only hints, and the table may still
		// resize the columns.
		columnModel.getColumn(0).setPreferredWidth(100);
		columnModel.getColumn(1).setPreferredWidth(200);
		columnModel.getColumn(2).setPreferredWidth(200);
		columnModel.getColumn(3).setPreferredWidth(100);
	}
}
