/*
 * Exports a load test's log entries ordered by timestamp. At build time the sub-report copies the
 * log's entries into a new list and sorts that list from oldest to newest. It then exports the
 * list with the report name as the collection name. The factory creates it only for WsdlLoadTest
 * items.
 */
package com.eviware.soapui.reporting.reports.loadtest;

import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.impl.wsdl.loadtest.WsdlLoadTest;
import com.eviware.soapui.impl.wsdl.loadtest.log.LoadTestLogEntry;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.reports.support.AbstractExportableJasperSubReport;
import com.eviware.soapui.reporting.reports.support.ExportableJRBeanCollectionDataSource;
import com.eviware.soapui.reporting.support.AbstractSubReportFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.sf.jasperreports.engine.JRDataSource;

public class LoadTestLogSubReportFactory extends AbstractSubReportFactory
{
	public static final String ID = "LoadTestLog";
	public static class LoadTestLogSubReport extends AbstractExportableJasperSubReport<WsdlLoadTest>
	{
		public LoadTestLogSubReport( WsdlLoadTest project )
		{
			super( project, ID, false );
		}

		public JRDataSource buildDataSource( WsdlLoadTest modelItem )
		{
			// Sorting a new list leaves the order of the log's own entries untouched.
			List<LoadTestLogEntry> entries = new ArrayList<LoadTestLogEntry>( modelItem.getLoadTestLog().getEntries() );
			Collections.sort( entries, new Comparator<LoadTestLogEntry>()
			{
				public int compare( LoadTestLogEntry o1, LoadTestLogEntry o2 )
				{
					// Ascending order: an entry stamped 1000 sorts before one stamped 1500,
					// because 1000 - 1500 is negative.
					return ( int )( o1.getTimeStamp() - o2.getTimeStamp() );
				}
			});

			// The collection element is named from getNameInReport rather than a fixed string like
			// the other sub-reports use.
			return new ExportableJRBeanCollectionDataSource<LoadTestLogEntry>( entries, LoadTestLogEntry.class, getNameInReport(), "entry" );
		}
	}

	public LoadTestLogSubReportFactory()
	{
		super( "LoadTest Log", "Contains LoadTest Log entries", ID, ReportTypeConfig.LOADUITEST );
	}

	@Override
	public SubReport buildSubReport( ModelItemReport modelItemReport )
	{
		if( modelItemReport.getModelItem() instanceof WsdlLoadTest )
			return new LoadTestLogSubReport( ( WsdlLoadTest )modelItemReport.getModelItem() );

		return null;
	}
}
