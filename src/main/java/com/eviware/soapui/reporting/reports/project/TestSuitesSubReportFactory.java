/*
 * Supplies a project sub-report with one row per TestSuite. It is created only for Project model
 * items and is null for anything else. Its data source wraps getTestSuiteList in a
 * JRBeanCollectionDataSource, so the report template reads each suite's bean properties directly.
 */
package com.eviware.soapui.reporting.reports.project;

import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.reports.support.AbstractJasperSubReport;
import com.eviware.soapui.reporting.support.AbstractSubReportFactory;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

@SuppressWarnings( "unchecked" )
public class TestSuitesSubReportFactory extends AbstractSubReportFactory
{
	public final static String ID = "ProjectTestSuites";

	public TestSuitesSubReportFactory()
	{
		super( "TestSuites", "Contains TestSuites in Project", ID, ReportTypeConfig.PROJECT );
	}

	public SubReport buildSubReport( ModelItemReport modelItemReport )
	{
		if( modelItemReport.getModelItem() instanceof Project )
			return new TestSuitesSubReport( ( Project ) modelItemReport.getModelItem() );

		return null;
	}

	public static class TestSuitesSubReport extends AbstractJasperSubReport<Project>
	{
		public TestSuitesSubReport( Project project )
		{
			super( project, ID, false );
		}

		public JRDataSource buildDataSource( Project modelItem )
		{
			// A project without TestSuites yields an empty data source, and so the report has no
			// rows.
			return new JRBeanCollectionDataSource( modelItem.getTestSuiteList() );
		}
	}
}
