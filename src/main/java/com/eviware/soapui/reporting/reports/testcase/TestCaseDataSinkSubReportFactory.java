/*
 * Builds the test-case report sections for data sink steps: one summary section that lists the
 * steps whose sink is a SubReport sink, plus one nested section per such step that exports the
 * table the sink collected. The summary listens to the test case for "testSteps" changes and to
 * each data sink step for "dataSink" changes. It keeps its step list and its step-to-section map
 * in step with the model, adding or removing the nested sections on the owning report as sinks
 * change. Its release must be called to detach those listeners and release the nested sections.
 */
package com.eviware.soapui.reporting.reports.testcase;

import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSinkTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.datasink.SubReportDataSink;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.reports.support.AbstractExportableJasperSubReport;
import com.eviware.soapui.reporting.reports.support.ExportableJRBeanCollectionDataSource;
import com.eviware.soapui.reporting.reports.support.ExportableJRTableModelDataSource;
import com.eviware.soapui.reporting.reports.support.TableModelWrapper;
import com.eviware.soapui.reporting.support.AbstractSubReportFactory;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;

/**
 * SubReport Factory for
 * 
 * @see com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSinkTestStep
 * 
 */

public class TestCaseDataSinkSubReportFactory extends AbstractSubReportFactory
{

	public TestCaseDataSinkSubReportFactory()
	{

		super( "Data Sink", "Contains DataSink Test Steps in Test Case", "DataSinksSubReport", ReportTypeConfig.TESTCASE );
	}

	public SubReport buildSubReport( ModelItemReport modelItemReport )
	{
		// Only test cases get this section; any other model item yields null.
		if( modelItemReport.getModelItem() instanceof TestCase )
		{
			return new DataSinkStepsSubReport( modelItemReport );
		}

		return null;
	}

	public static class DataSinkStepsSubReport extends AbstractExportableJasperSubReport<TestCase> implements
			PropertyChangeListener
	{
		/**
		 * Every monitored data sink step, whatever its sink type, so that release can remove the
		 * "dataSink" listener from each one.
		 */
		private List<WsdlDataSinkTestStep> dataSinks = new ArrayList<WsdlDataSinkTestStep>();

		/*
		 * While the Report is only added when a DataSink changes to a
		 * SubReportDataSink, the intermediate reports map is used to keep track
		 * of internal changes to the DataSink dataSourceType.
		 */
		private Map<WsdlDataSinkTestStep, DataSinkStepSubReport> dataSinkReports = new HashMap<WsdlDataSinkTestStep, DataSinkStepSubReport>();
		/**
		 * Kept so that per-step sections can be added to and removed from the owning report long
		 * after construction.
		 */
		private final ModelItemReport modelItemReport;

		public DataSinkStepsSubReport( ModelItemReport modelItemReport )
		{
			super( ( TestCase )modelItemReport.getModelItem(), "DataSinksSubReport", false );
			this.modelItemReport = modelItemReport;

			// Steps that already exist are registered once here; steps added later arrive through
			// propertyChange as "testSteps" events.
			for( WsdlDataSinkTestStep testStep : ( ( TestCase )modelItemReport.getModelItem() )
					.getTestStepsOfType( WsdlDataSinkTestStep.class ) )
			{
				monitorDataSinkStep( testStep );
			}

			modelItemReport.getModelItem().addPropertyChangeListener( "testSteps", this );
		}

		/**
		 * Shared by the constructor and the step-added branch of propertyChange: it attaches the
		 * listener, records the step, and creates a nested section at once when the current sink
		 * is already a SubReport sink.
		 */
		private void monitorDataSinkStep( WsdlDataSinkTestStep testStep )
		{
			testStep.addPropertyChangeListener( "dataSink", this );
			dataSinks.add( testStep );
			// A step with no sink configured is still monitored, so that a later switch to a
			// SubReport sink is seen; the type is matched by the string "SubReport".
			if( testStep.getDataSink() != null && testStep.getDataSink().getType().equals( "SubReport" ) )
			{
				DataSinkStepSubReport dataSinkStepSubReport = new DataSinkStepSubReport( testStep );
				modelItemReport.addSubReport( dataSinkStepSubReport );
				dataSinkReports.put( testStep, dataSinkStepSubReport );
			}
		}

		@Override
		public JRDataSource buildDataSource( TestCase modelItem )
		{
			List<DataSinkStepWrapper> wrappers = new ArrayList<DataSinkStepWrapper>();
			// Rows come only from the map keys, so steps whose sink is of another type are left
			// out; HashMap iteration gives no fixed row order.
			for( WsdlDataSinkTestStep step : dataSinkReports.keySet() )
			{
				wrappers.add( new DataSinkStepWrapper( step ) );
			}
			return new ExportableJRBeanCollectionDataSource<>( wrappers, DataSinkStepWrapper.class, "dataSinks", "dataSink" );
		}

		public void propertyChange( PropertyChangeEvent evt )
		{
			// A "testSteps" event with a null new value is a removal and one with a null old value
			// is an addition; events about steps that are not data sinks fall through both
			// branches.
			if( evt.getPropertyName().equals( "testSteps" ) )
			{
				/*
				 * Test Case Test Step was removed.
				 */
				if( evt.getNewValue() == null && evt.getOldValue() instanceof WsdlDataSinkTestStep )
				{
					( ( WsdlDataSinkTestStep )evt.getOldValue() ).removePropertyChangeListener( "dataSink", this );
					dataSinks.remove( evt.getOldValue() );
					// A removed step only has a nested section to drop if its sink was a SubReport
					// sink.
					if( dataSinkReports.containsKey( evt.getOldValue() ) )
					{
						DataSinkStepSubReport subReport = dataSinkReports.remove( evt.getOldValue() );
						// The section is removed from the owning report before it is released, so
						// the report no longer holds a released section.
						modelItemReport.removeSubReport( subReport );
						subReport.release();
					}
				}
				else if( evt.getOldValue() == null && evt.getNewValue() instanceof WsdlDataSinkTestStep )
				{
					/*
					 * A test step was added
					 */
					monitorDataSinkStep( ( ( WsdlDataSinkTestStep )evt.getNewValue() ) );
				}
			}
			else if( evt.getPropertyName().equals( "dataSink" ) )
			{
				/*
				 * Check for null and != null because we may have changed from
				 * null to something else, or from something else to null,
				 * either way the mapping needs to update.
				 */
				if( evt.getNewValue() != null && evt.getNewValue() instanceof SubReportDataSink )
				{
					// The event source is the step whose sink changed, because the "dataSink"
					// listener is attached only to WsdlDataSinkTestStep instances.
					DataSinkStepSubReport dataSinkStepSubReport = new DataSinkStepSubReport( ( WsdlDataSinkTestStep )evt
							.getSource() );
					modelItemReport.addSubReport( dataSinkStepSubReport );
					dataSinkReports.put( ( WsdlDataSinkTestStep )evt.getSource(), dataSinkStepSubReport );
				}
				else if( dataSinkReports.containsKey( evt.getSource() ) )
				{
					// Any other new value, either null or a different sink type, drops the
					// existing section: it is unmapped, removed from the report and released.
					DataSinkStepSubReport subReport = dataSinkReports.remove( evt.getSource() );
					modelItemReport.removeSubReport( subReport );
					subReport.release();
				}
			}
		}

		@Override
		public void release()
		{
			// Detaches from the test case first so that no step events arrive while the per-step
			// listeners are being removed.
			getModelItem().removePropertyChangeListener( "testSteps", this );
			for( WsdlDataSinkTestStep dataSink : dataSinks )
			{
				dataSink.removePropertyChangeListener( "dataSink", this );
				if( dataSinkReports.containsKey( dataSink ) )
				{
					dataSinkReports.get( dataSink ).release();
				}
			}
			// Clearing the map empties the summary's data source if it is built after release.
			dataSinkReports.clear();
			super.release();
		}
	}

	/**
	 * One section per SubReport data sink step, exporting that sink's collected table.
	 */
	public static class DataSinkStepSubReport extends AbstractExportableJasperSubReport<WsdlDataSinkTestStep>
	{

		public DataSinkStepSubReport( WsdlDataSinkTestStep testStep )
		{
			super( testStep, testStep.getName(), false );

		}

		@Override
		public String getNameInReport()
		{
			// Reads the name live, so a step renamed after construction shows its new name here,
			// while the name given to the superclass stays as it was at construction.
			return getModelItem().getName();
		}

		@Override
		public JRDataSource buildDataSource( WsdlDataSinkTestStep modelItem )
		{
			// The cast holds only while the step's sink is a SubReportDataSink; the summary keeps
			// this true by releasing the section when the sink changes.
			return new ExportableJRTableModelDataSource( new TableModelWrapper( ( ( SubReportDataSink )modelItem
					.getDataSink() ).getData() ), "items", "item" );
		}

	}

	/**
	 * Bean that the summary data source reads, giving each step's properties as strings.
	 */
	public static class DataSinkStepWrapper
	{

		private final WsdlDataSinkTestStep step;

		public DataSinkStepWrapper( WsdlDataSinkTestStep step )
		{
			super();
			this.step = step;

		}

		public String getDescription()
		{
			return step.getDescription();
		}

		public String getName()
		{
			return step.getName();
		}

		public String getRowCount()
		{
			// The cast relies on wrappers being built only from steps mapped to a SubReport sink;
			// the counts come from the sink's collected table and are turned into text, e.g. 12
			// rows gives "12".
			return String.valueOf( ( ( SubReportDataSink )step.getDataSink() ).getData().getRowCount() );
		}

		public String getColumnCount()
		{
			return String.valueOf( ( ( SubReportDataSink )step.getDataSink() ).getData().getColumnCount() );

		}
	}
}
