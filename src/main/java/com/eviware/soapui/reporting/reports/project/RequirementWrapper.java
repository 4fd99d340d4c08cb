/*
 * Adapts a WsdlRequirement into a bean for Jasper reports, exposing its fields through getters and
 * its linked TestCases as a nested data source. Each linked TestCase is wrapped together with the
 * status and reason found for it in a project TestSuite-results sub-report, so a requirement row
 * can show how its tests ended on the last run.
 */
package com.eviware.soapui.reporting.reports.project;

import com.eviware.soapui.impl.wsdl.project.WsdlRequirement;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.reporting.reports.project.ProjectTestSuiteResultsSubReportFactory.ProjectTestSuiteResultsSubReport;
import com.eviware.soapui.reporting.reports.support.ExportableJRBeanCollectionDataSource;
import com.eviware.soapui.reporting.reports.support.TestRunnerResultWrapper;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JRDataSource;

public class RequirementWrapper
{
	private final WsdlRequirement requirement;

	/**
	 * Built on the first call to getLinkedTestCases and reused after that.
	 */
	private ExportableJRBeanCollectionDataSource<LinkedTestCaseWrapper> linkedTestCases;

	/**
	 * May be null, in which case each LinkedTestCaseWrapper keeps its default status and reason.
	 */
	private final ProjectTestSuiteResultsSubReport results;

	public RequirementWrapper( WsdlRequirement requirement, ProjectTestSuiteResultsSubReport results )
	{
		this.requirement = requirement;
		this.results = results;
	}

	public String getDescription()
	{
		return requirement.getDescription();
	}

	public String getDetails()
	{
		return requirement.getDetails();
	}

	public ImageIcon getIcon()
	{
		return requirement.getIcon();
	}

	public String getId()
	{
		return requirement.getId();
	}

	public String getName()
	{
		return requirement.getName();
	}

	public String getStatus()
	{
		return requirement.getStatus();
	}

	public JRDataSource getLinkedTestCases()
	{
		// The wrappers are created only once, so their statuses reflect the results present at the
		// first call, and this instance does not pick up later runs.
		if( linkedTestCases == null )
		{
			List<LinkedTestCaseWrapper> list = new ArrayList<LinkedTestCaseWrapper>();

			for( TestCase testCase : requirement.getTestCaseList() )
			{
				// Null entries in the requirement's TestCase list are skipped, so they produce no
				// rows.
				if( testCase != null )
					list.add( new LinkedTestCaseWrapper( testCase, results ) );
			}
			linkedTestCases = new ExportableJRBeanCollectionDataSource<LinkedTestCaseWrapper>( list,
					LinkedTestCaseWrapper.class, "testCases", "testCase" );
		}

		return linkedTestCases;
	}

	public static class LinkedTestCaseWrapper
	{
		private String name;
		private String description;

		/**
		 * These defaults stay when no result with a matching TestCase id is found, for example
		 * when the case was not part of the last run.
		 */
		private String status = "UNKNOWN";
		private String reason = "<TestCase not run>";

		public LinkedTestCaseWrapper( TestCase testCase, ProjectTestSuiteResultsSubReport projectResults )
		{
			this.name = testCase.getName();
			this.description = testCase.getDescription();

			if( projectResults != null )
			{
				for( TestSuiteRunnerResultWrapper testSuiteResults : projectResults.getResults() )
				{
					for( TestRunnerResultWrapper testCaseResults : testSuiteResults.getTestRunnerResultsSubReport()
							.getResults() )
					{
						// Matches by id across every suite's results. If several results share the
						// id, the last one scanned overwrites the earlier ones.
						if( testCaseResults.getTestCaseId().equals( testCase.getId() ) )
						{
							status = testCaseResults.getStatus();
							reason = testCaseResults.getReason();
						}
					}
				}
			}
		}

		public String getName()
		{
			return name;
		}

		public String getDescription()
		{
			return description;
		}

		public String getStatus()
		{
			return status;
		}

		public String getReason()
		{
			return reason;
		}
	}
}
