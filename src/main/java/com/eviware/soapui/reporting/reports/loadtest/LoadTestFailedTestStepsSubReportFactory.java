/*
 * Gathers the failed test step results of a load test as they are logged. The sub-report
 * subscribes to the load test's log as a ListDataListener when constructed. It turns each appended
 * error entry into a FailedTestStepResultWrapper in its result list and exports that list under
 * "errors"/"error". release unsubscribes from the log, and clear empties the list.
 */
package com.eviware.soapui.reporting.reports.loadtest;

import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.impl.wsdl.loadtest.WsdlLoadTest;
import com.eviware.soapui.impl.wsdl.loadtest.log.LoadTestLog;
import com.eviware.soapui.impl.wsdl.loadtest.log.LoadTestLogEntry;
import com.eviware.soapui.impl.wsdl.loadtest.log.LoadTestLogErrorEntry;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.reports.support.AbstractExportableJasperSubReport;
import com.eviware.soapui.reporting.reports.support.ExportableJRBeanCollectionDataSource;
import com.eviware.soapui.reporting.reports.testcase.FailedTestStepResultWrapper;
import com.eviware.soapui.reporting.support.AbstractSubReportFactory;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import net.sf.jasperreports.engine.JRDataSource;

public class LoadTestFailedTestStepsSubReportFactory extends AbstractSubReportFactory
{
	public static final String ID = "FailedTestSteps";
		public static class FailedTestStepsSubReport extends AbstractExportableJasperSubReport<WsdlLoadTest> implements ListDataListener
		{
			/**
			 * Filled as log entries arrive, not when the data source is built, so it holds the
			 * errors appended since the last clear.
			 */
			List<FailedTestStepResultWrapper> result = new ArrayList<FailedTestStepResultWrapper>();

			public FailedTestStepsSubReport(WsdlLoadTest testCase)
			{
				super( testCase, ID, false );

				testCase.getLoadTestLog().addListDataListener( this );
			}

			public JRDataSource buildDataSource( WsdlLoadTest modelItem )
			{
				return new ExportableJRBeanCollectionDataSource<FailedTestStepResultWrapper>( result,
						FailedTestStepResultWrapper.class, "errors", "error" );
			}

			public List<FailedTestStepResultWrapper> getResult()
			{
				return result;
			}

			@Override
			public void release()
			{
				( getModelItem() ).getLoadTestLog().removeListDataListener( this );
				super.release();
			}

			@Override
			public void clear()
			{
				result.clear();
 			}

			public void contentsChanged( ListDataEvent e )
			{
				// not needed
			}

			public void intervalAdded( ListDataEvent e )
			{
				LoadTestLog log = ( LoadTestLog )e.getSource();

				// The interval bounds are inclusive. For example, an event for indexes 3 to 5
				// inspects entries 3, 4 and 5.
				for( int c = e.getIndex0(); c <= e.getIndex1(); c++ )
				{
					LoadTestLogEntry entry = ( LoadTestLogEntry )log.getElementAt(c);
					// Only error entries become rows; every other kind of log entry is skipped.
					if( entry instanceof LoadTestLogErrorEntry )
					{
						result.add( new FailedTestStepResultWrapper( ( ( LoadTestLogErrorEntry )entry )
								.getTestStepResult() ));
					}
				}
			}

			/**
			 * Removals from the log are ignored, so rows already collected remain until clear.
			 */
			public void intervalRemoved( ListDataEvent e )
			{
			}
		}

		public LoadTestFailedTestStepsSubReportFactory()
		{
			super( "Failed TestSteps", "Contains details on failed TestSteps for last run of a LoadTest",
					ID, ReportTypeConfig.LOADUITEST );
		}

		@Override
		public SubReport buildSubReport( ModelItemReport modelItemReport )
		{
			// Other model item types get no sub-report and null is returned.
			if( modelItemReport.getModelItem() instanceof WsdlLoadTest )
				return new FailedTestStepsSubReport( ( WsdlLoadTest )modelItemReport.getModelItem() );

			return null;
		}

}
