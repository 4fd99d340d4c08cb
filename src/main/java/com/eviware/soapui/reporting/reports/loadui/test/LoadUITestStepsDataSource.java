/*
 * Adapts a Swing TableModel of per-test-step statistics to a Jasper data source. It walks the rows
 * with a cursor and maps each report field name to a table column by name. The name-to-index map
 * is built once in the constructor, so columns added to the model later are not found.
 * Percentiles, rates and ratios are returned as formatted strings; the other fields return the raw
 * cell value.
 */
package com.eviware.soapui.reporting.reports.loadui.test;

import com.eviware.soapui.reporting.reports.support.ExportableJRTableModelDataSource;
import com.eviware.soapui.support.StringUtils;

import java.util.HashMap;

import javax.swing.table.TableModel;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

public class LoadUITestStepsDataSource extends ExportableJRTableModelDataSource{
	
	/**
	 * Current row. The value -1 means before the first row, so the first next() moves to row 0.
	 */
	private int iteratorIndex;
	/**
	 * Maps column name to index. If two columns share a name, the later index wins because put
	 * overwrites the earlier one.
	 */
	private HashMap<String, Integer> columnNames = new HashMap<String, Integer>();
	
	public LoadUITestStepsDataSource( TableModel tableModel, String dataName )
	{
		super( tableModel, StringUtils.getValidFileName( dataName ), "item");
		
		iteratorIndex = -1;
		
		if( tableModel != null )
		{
			for( int i = 0; i < tableModel.getColumnCount(); i++ )
			{
				columnNames.put( tableModel.getColumnName( i ), i );
			}
		} 
	}

	@Override
	public boolean next()
	{
		iteratorIndex++;
		
		// Returns false for a null model or once past the last row, so a 2-row model gives true,
		// true, then false.
		if( getTableModel() == null || iteratorIndex >= getTableModel().getRowCount() )
		{
			return false;
		}
		
		return true;
	}
	
	@Override
	public String getColumnName(int columnIndex) {
		String name = getTableModel().getColumnName(columnIndex);
		
		// Null or empty column names are reported under the fixed label "Test Step".
		if(StringUtils.isNullOrEmpty(name))
			return "Test Step";
		
		return name ;
	}
	
	@Override
	public Object getFieldValue(JRField jrField) throws JRException
	{
		String columnName = null;

		// Cases that end in break only pick a column name and fall through to the lookup after the
		// switch. The other cases format and return their value inside the switch.
		switch (jrField.getName()) {
			case "testStepName":
				columnName = "";
				break;
			case "transactionCount":
				columnName = "cnt";
				break;
			case "minTimeTaken":
				columnName = "min";
				break;
			case "percentile75":
			case "percentile90":
			case "percentile95":
			case "percentile98":
				columnName = jrField.getName();
				Object value = getTableModel().getValueAt(iteratorIndex, columnNames.get(columnName));
				// A missing percentile is shown as 0, which formats as "0.00"; a value of 12.5
				// becomes "12.50".
				if (value == null) {
					value = 0d;
				}
				return String.format("%.2f", (Double) value);
			case "averageTimeTaken":
				columnName = "avg";
				break;
			case "maxTimeTaken":
				columnName = "max";
				break;
			case "failedAssertionsCount":
				columnName = "failure";
				break;
			case "testLastTime":
				columnName = "last";
				break;
			case "medianTimeTaken":
				// The %1.0f format drops the decimals with rounding, so a median of 12.6 prints as
				// "13". The failure ratio below uses the same format.
				return String.format("%1.0f", getTableModel().getValueAt(iteratorIndex, columnNames.get("median")));
			case "tPS":
				return String.format("%.2f", (Double) getTableModel().getValueAt(iteratorIndex, columnNames.get("tps")));
			case "failedRatio":
				return String.format("%1.0f", getTableModel().getValueAt(iteratorIndex, columnNames.get("failure_ratio")));
			default:
				// Any field name the template asks for outside this list stops the fill with a
				// JRException.
				throw new JRException(String.format("Unknown field name: %s.", jrField.getName()));
		}

		Integer columnIndex = columnNames.get(columnName);
		if (null != columnIndex) {
			return getTableModel().getValueAt(iteratorIndex, columnIndex);
		} else {
			throw new JRException(String.format("Unknown column name: \"%s\".", columnName));
		}
	}

	@Override
	public void moveFirst()
	{
		// Resets to before the first row, so the next call to next() starts again at row 0.
		iteratorIndex = -1;
	}
}
