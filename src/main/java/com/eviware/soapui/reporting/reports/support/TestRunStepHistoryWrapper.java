/*
 * Holds one test step's statistics history model and name, and builds an exportable data source
 * over that model for a report. The data source reads its cells through an inner table model that
 * replaces every value not parseable as a float with the string "0".
 */
package com.eviware.soapui.reporting.reports.support;

import com.eviware.soapui.impl.wsdl.loadtest.data.StatisticsHistory;

import javax.swing.table.TableModel;

public class TestRunStepHistoryWrapper
{
	private StatisticsHistory.StatisticsHistoryModel testStepHistory;
	private String testStepName;

	public TestRunStepHistoryWrapper( StatisticsHistory.StatisticsHistoryModel statisticsHistoryModel, String testStepName )
	{
		testStepHistory = statisticsHistoryModel;
		this.testStepName = testStepName;
	}

	public void setTestStepName( String testStepName )
	{
		this.testStepName = testStepName;
	}

	public String getTestStepName()
	{
		return testStepName;
	}

	public StatisticsHistory.StatisticsHistoryModel getTestStepHistory()
	{
		return testStepHistory;
	}

	public ExportableJRTableModelDataSource getTestStepDataSource()
	{
		return new ExportableJRTableModelDataSource( new TestStepHistoryTableModelWrapper( testStepHistory ),
				testStepName, "item" );
	}

	private class TestStepHistoryTableModelWrapper extends TableModelWrapper
	{

		public TestStepHistoryTableModelWrapper( TableModel tableModel )
		{
			super( tableModel );
		}

		@Override
		public Object getValueAt( int rowIndex, int columnIndex )
		{
			// String.valueOf turns a null cell into "null", which fails to parse and so is
			// reported as "0". A value such as "12.5" parses and is returned unchanged, as text.
			String value = String.valueOf( super.getValueAt( rowIndex, columnIndex ) );
			try
			{
				Float.parseFloat( value );
				return value;
			}
			catch( Exception e )
			{
				return "0";
			}
		}

	}
}
