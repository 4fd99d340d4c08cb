/*
 * Collects the result of each test step while its test case runs, and supplies those results as
 * the rows of a Jasper subreport. The constructor registers the subreport as a run listener on the
 * test case. beforeRun empties the list and restarts the numbering, and afterStep appends one
 * numbered wrapper per step. buildDataSource exposes the list, so the report reflects only the
 * most recent run. release detaches the listener.
 */
package com.eviware.soapui.reporting.reports.testcase;

import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestRunListener;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.reporting.reports.support.AbstractExportableJasperSubReport;
import com.eviware.soapui.reporting.reports.support.ExportableJRBeanCollectionDataSource;
import com.eviware.soapui.reporting.reports.support.TestStepResultWrapper;

import java.util.LinkedList;
import java.util.List;

import net.sf.jasperreports.engine.JRDataSource;

/**
 * SubReport for TestCase Results
 */

public class TestStepResultsSubReport extends AbstractExportableJasperSubReport<TestCase> implements TestRunListener
{
	/**
	 * Holds the results of the current or last run, in step order; emptied at the start of each
	 * run and on release.
	 */
	private List<TestStepResultWrapper> results = new LinkedList<>();
	/**
	 * Next sequence number to hand out, starting at 1.
	 */
	private int cnt = 1;

	public TestStepResultsSubReport( TestCase testCase )
	{
		super( testCase, TestStepResultsSubReportFactory.ID, false );
		// Only runs that start after this registration are captured.
		testCase.addTestRunListener( this );
	}

	@Override
	public JRDataSource buildDataSource( TestCase modelItem )
	{
		// Uses the results list itself as the row source under the subreport's report name, with
		// one "result" record per entry.
		return new ExportableJRBeanCollectionDataSource<TestStepResultWrapper>( results, TestStepResultWrapper.class,
				getNameInReport(), "result" );
	}

	public void afterRun( TestCaseRunner testRunner, TestCaseRunContext runContext )
	{
	}

	public void afterStep( TestCaseRunner testRunner, TestCaseRunContext runContext, TestStepResult result )
	{
		// Post-increment gives the first step 1 and leaves the counter at 2 for the next step.
		results.add( new TestStepResultWrapper( cnt++, result ) );
	}

	public void beforeRun( TestCaseRunner testRunner, TestCaseRunContext runContext )
	{
		// Without this reset a second run would append to the first run's rows and continue its
		// numbering, e.g. from 4 instead of 1.
		results.clear();
		cnt = 1;
	}

	public void beforeStep( TestCaseRunner testRunner, TestCaseRunContext runContext )
	{
	}

	public void beforeStep( TestCaseRunner testRunner, TestCaseRunContext runContext, TestStep testStep )
	{
	}

	@Override
	public void release()
	{
		super.clear();
		results.clear();
		// After release the report stops receiving step events from this test case.
		getModelItem().removeTestRunListener( this );
		super.release();
	}
}
