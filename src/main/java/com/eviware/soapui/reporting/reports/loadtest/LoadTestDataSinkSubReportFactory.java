/*
 * Adds one report section per shared SubReport-type data sink after a load test finishes. The
 * factory attaches a DataSinkStepsSubReport to LoadTest items, and that sub-report registers
 * itself as a run listener. In afterLoadTest it takes each shared sink from the run context, wraps
 * it in a SharedDataSinkStepSubReport and adds it to the owning ModelItemReport. Its own data
 * source lists the added steps, while each added sub-report exports its sink's table. prepare,
 * clear and release all remove the added sub-reports.
 */
package com.eviware.soapui.reporting.reports.loadtest;

import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSinkTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.datasink.DataSink;
import com.eviware.soapui.impl.wsdl.teststeps.datasink.SubReportDataSink;
import com.eviware.soapui.model.testsuite.LoadTest;
import com.eviware.soapui.model.testsuite.LoadTestRunContext;
import com.eviware.soapui.model.testsuite.LoadTestRunListener;
import com.eviware.soapui.model.testsuite.LoadTestRunner;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.reports.support.AbstractExportableJasperSubReport;
import com.eviware.soapui.reporting.reports.support.ExportableJRBeanCollectionDataSource;
import com.eviware.soapui.reporting.reports.support.ExportableJRTableModelDataSource;
import com.eviware.soapui.reporting.reports.support.TableModelWrapper;
import com.eviware.soapui.reporting.reports.testcase.TestCaseDataSinkSubReportFactory;
import com.eviware.soapui.reporting.support.AbstractSubReportFactory;

import java.util.ArrayList;
import java.util.List;

import net.sf.jasperreports.engine.JRDataSource;

public class LoadTestDataSinkSubReportFactory extends AbstractSubReportFactory {

	/**
	 * Exports the rows of one shared SubReportDataSink and passes the data sink step's name where
	 * other sub-reports pass their fixed ID.
	 */
	public static class SharedDataSinkStepSubReport extends AbstractExportableJasperSubReport<WsdlDataSinkTestStep>
	{
		private final SubReportDataSink dataSink;

		public SharedDataSinkStepSubReport(SubReportDataSink dataSink)
		{
			super(dataSink.getDataSinkStep(), dataSink.getDataSinkStep().getName(), false);
			this.dataSink = dataSink;
		}

		@Override
		public String getNameInReport()
		{
			return getModelItem().getName() + " - Shared";
		}

		public JRDataSource buildDataSource( WsdlDataSinkTestStep modelItem )
		{
			// The sink's data is read when the data source is built, so it shows what the sink
			// holds at that moment.
			return new ExportableJRTableModelDataSource( new TableModelWrapper( dataSink.getData() ), "items", "item" );
		}
	}

	public static class DataSinkStepsSubReport extends AbstractExportableJasperSubReport<LoadTest> implements LoadTestRunListener
	{
		/**
		 * Sub-reports this instance added to modelItemReport, tracked so they can later be
		 * released and removed again.
		 */
		private List<SharedDataSinkStepSubReport> addedReports = new ArrayList<SharedDataSinkStepSubReport>();
		private ModelItemReport modelItemReport;

		public DataSinkStepsSubReport(ModelItemReport modelItemReport)
		{
			super(( LoadTest ) modelItemReport.getModelItem(), "DataSinksSubReport", false);

			// The listener registered just below must be removed in release, or the load test
			// keeps calling back into this sub-report.
			this.modelItemReport = modelItemReport;
			( ( LoadTest )modelItemReport.getModelItem() ).addLoadTestRunListener( this );
		}

		@Override
		public void prepare()
		{
			super.prepare();

			// Clearing at prepare drops sinks left from an earlier run before a new report is
			// built; the next afterLoadTest adds fresh ones.
			clearSubReports();
		}

		public void clearSubReports()
		{
			for( SharedDataSinkStepSubReport subReport : addedReports )
			{
				// Each sub-report is released and then removed from the owning report; the list
				// itself is emptied only after the loop, since the loop iterates it.
				subReport.release();
				modelItemReport.removeSubReport( subReport );
			}

			addedReports.clear();
		}

		@Override
		public void clear()
		{
			super.clear();

			clearSubReports();
		}

		@Override
		public void release()
		{
			clearSubReports();

			getModelItem().removeLoadTestRunListener( this );

			super.release();
		}

		public JRDataSource buildDataSource(LoadTest modelItem)
		{
			// The parent data source lists only the data sink steps, one wrapper per added
			// sub-report in the order added. The list is empty when no load test has finished
			// since the last clear.
			List<TestCaseDataSinkSubReportFactory.DataSinkStepWrapper> wrappers = new ArrayList<TestCaseDataSinkSubReportFactory.DataSinkStepWrapper>();
			for( SharedDataSinkStepSubReport subReport : addedReports )
			{
				wrappers.add( new TestCaseDataSinkSubReportFactory.DataSinkStepWrapper( subReport.getModelItem() ) );
			}

			return new ExportableJRBeanCollectionDataSource<TestCaseDataSinkSubReportFactory.DataSinkStepWrapper>( wrappers, TestCaseDataSinkSubReportFactory.DataSinkStepWrapper.class, "dataSinks", "dataSink" );
		}

		public void afterLoadTest(LoadTestRunner loadTestRunner, LoadTestRunContext context)
		{
			// A step qualifies only if it is shared and its data sink type is "SubReport"; the
			// null check skips steps with no sink set.
			for( WsdlDataSinkTestStep dataSinkStep : loadTestRunner.getLoadTest().getTestCase().getTestStepsOfType( WsdlDataSinkTestStep.class ) )
			{
				if( dataSinkStep.isShared() &&
					dataSinkStep.getDataSink() != null &&
					dataSinkStep.getDataSink().getType().equals("SubReport") )
				{
					// Shared sinks live in the run context under the step's shared property name;
					// the instanceof test also skips a missing (null) property.
					DataSink dataSink = (DataSink) context.getProperty(dataSinkStep.getSharedDataSinkPropertyName());
					if( dataSink instanceof SubReportDataSink )
					{
						SharedDataSinkStepSubReport subReport = new SharedDataSinkStepSubReport((SubReportDataSink)dataSink);
						addedReports.add( subReport );
						modelItemReport.addSubReport( subReport );
					}
				}
			}
		}

		/**
		 * The remaining listener callbacks do nothing; only afterLoadTest adds sub-reports.
		 */
		public void afterTestCase(LoadTestRunner loadTestRunner, LoadTestRunContext context, TestCaseRunner testRunner,
										 TestCaseRunContext runContext)
		{
		}

		public void afterTestStep(LoadTestRunner loadTestRunner, LoadTestRunContext context, TestCaseRunner testRunner,
										 TestCaseRunContext runContext, TestStepResult testStepResult)
		{
		}

		public void beforeLoadTest(LoadTestRunner loadTestRunner, LoadTestRunContext context)
		{
		}

		public void beforeTestCase(LoadTestRunner loadTestRunner, LoadTestRunContext context, TestCaseRunner testRunner,
										  TestCaseRunContext runContext)
		{
		}

		public void beforeTestStep(LoadTestRunner loadTestRunner, LoadTestRunContext context, TestCaseRunner testRunner,
										  TestCaseRunContext runContext, TestStep testStep)
		{
		}

		public void loadTestStarted(LoadTestRunner loadTestRunner, LoadTestRunContext context)
		{
		}

		public void loadTestStopped(LoadTestRunner loadTestRunner, LoadTestRunContext context)
		{
		}
	}

	public LoadTestDataSinkSubReportFactory()
	{
		super( "Data Sink", "Contains Data Sink Test Steps in Test Case", "DataSinksSubReport", ReportTypeConfig.LOADUITEST );
	}

	public SubReport buildSubReport( ModelItemReport modelItemReport )
	{
		if( modelItemReport.getModelItem() instanceof LoadTest )
			return new DataSinkStepsSubReport( modelItemReport );

		return null;
	}
}
