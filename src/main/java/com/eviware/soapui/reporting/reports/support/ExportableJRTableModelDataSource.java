/*
 * Adapts a Swing TableModel into a Jasper data source that also serves as ExportableData, with a
 * data name and a row name for export. The superclass walks the model while the report is filled,
 * and the export methods here pass row, column and value lookups to the same model. Both paths
 * therefore read the same content.
 */
package com.eviware.soapui.reporting.reports.support;

import com.eviware.soapui.reporting.engine.export.ExportableData;

import javax.swing.table.TableModel;

import net.sf.jasperreports.engine.data.JRTableModelDataSource;

/**
 * Exportable data source backed by a TableModel, with names for the data and
 * its rows.
 */
public class ExportableJRTableModelDataSource extends JRTableModelDataSource implements ExportableData, Cloneable,
		HasDataSubReport {

	private final TableModel tableModel;
	private final String dataName;
	private final String rowName;

	public ExportableJRTableModelDataSource(TableModel tableModel, String dataName, String rowName) {
		super(tableModel);
		this.tableModel = tableModel;
		this.dataName = dataName;
		this.rowName = rowName;
	}

	@Override
	public int getColumnCount() {
		return tableModel.getColumnCount();
	}

	@Override
	public String getColumnName(int columnIndex) {
		return tableModel.getColumnName(columnIndex);
	}

	@Override
	public String getDataName() {
		return dataName;
	}

	@Override
	public int getRowCount() {
		return tableModel.getRowCount();
	}

	@Override
	public String getRowName() {
		return rowName;
	}
	
	@Override
	public Object getValueAt(int row, int column) {
		return tableModel.getValueAt(row, column);
	}

	public TableModel getTableModel() {
		return tableModel;
	}

	/**
	 * The copy shares the same TableModel and names but has its own cursor, so it can be iterated
	 * apart from this instance.
	 */
	public ExportableJRTableModelDataSource cloneDataSource() {
		return new ExportableJRTableModelDataSource(tableModel, dataName, rowName);
	}
	
	@Override
	public boolean hasData(){
		if(getRowCount()>0){
			return true;
		}else{
			return false;
		}
	}
	

}
