/*
 * Table model for database connections with three columns: name, driver and connection string.
 * Reads come straight from the DatabaseConnection at the row index. Edits to the driver or
 * connection string are written back and then announced through the container so its listeners
 * refresh.
 */
package com.eviware.soapui.impl.wsdl.panels;

import com.eviware.soapui.impl.wsdl.support.connections.DatabaseConnection;

import javax.swing.table.TableColumnModel;

public class DataConnectionTableModel extends AbstractResourceTableModel<DatabaseConnection> {

	@Override
	public int getColumnCount() {
		return 3;
	}

	@Override
	public String getColumnName(int column) {
		switch (column) {
			case 0:
				return "Name";
			case 1:
				return "Driver";
			case 2:
				return "Connection string";
		}

		// Any index outside 0 to 2 has no name.
		return null;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		DatabaseConnection connection = resourceList.get(rowIndex);
		switch (columnIndex) {
			case 0:
				return connection.getName();
			case 1:
				return connection.getDriver();
			case 2:
				return connection.getConnectionString();
		}

		return null;
	}

	@Override
	protected void setColumnsWidths(TableColumnModel columnModel) {
		columnModel.getColumn(0).setPreferredWidth(100);
		columnModel.getColumn(1).setPreferredWidth(200);
		columnModel.getColumn(2).setPreferredWidth(300);
	}

	@Override
	public void setValueAt(Object newValue, int rowIndex, int columnIndex) {
		DatabaseConnection connection = resourceList.get(rowIndex);
		// Column 0 (name) is not editable in the base model, so it has no case here; a null input
		// stays null rather than becoming the text "null".
		switch (columnIndex) {
			case 1:
				connection.setDriver(newValue == null ? null : newValue.toString());
				// fireResourceUpdated notifies the container's listeners, including the panel's
				// listener, which forwards the event to this model's resourceUpdated.
				resourceContainer.fireResourceUpdated(connection);
				break;
			case 2:
				connection.setConnectionString(newValue == null ? null : newValue.toString());
				resourceContainer.fireResourceUpdated(connection);
				break;
		}
	}
}
