package com.eviware.soapui.reporting.reports.loadui;

import com.eviware.soapui.reporting.reports.support.ExportableJRTableModelDataSource;

import javax.swing.table.TableModel;

/**
 * Data source over one table of a load test report (statistic, step or history metrics), named
 * by the table's title; each row exports as an "item".
 */
public class LoadUITableDataSource extends ExportableJRTableModelDataSource
{
	public LoadUITableDataSource( TableModel tableModel, String name )
	{
		// Every row is exported under the row name "item", whatever the table.
		super( tableModel, name, "item" );
	}
}
