/*
 * Supplies a project sub-report that lists the project's REST virtual services, built only when
 * the report's model item is a Project and null otherwise. The sub-report feeds
 * getRestMockServiceList straight into a JRBeanCollectionDataSource, so each REST mock service
 * becomes one row whose fields are read through its bean getters.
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

@Deprecated
public class RestMockServicesSubReportFactory extends AbstractSubReportFactory
{
	public final static String ID = "ProjectRESTMockServices";

	public RestMockServicesSubReportFactory()
	{
		super( "REST Virtual Services", "Contains REST virtual services in Project", ID, ReportTypeConfig.PROJECT );
	}

	public SubReport buildSubReport( ModelItemReport modelItemReport )
	{
		if( modelItemReport.getModelItem() instanceof Project )
			return new MockServicesSubReport( ( Project ) modelItemReport.getModelItem() );

		return null;
	}

	public static class MockServicesSubReport extends AbstractJasperSubReport<Project>
	{
		public MockServicesSubReport( Project project )
		{
			super( project, ID, false );
		}

		public JRDataSource buildDataSource( Project modelItem )
		{
			// The service list is read when this data source is built. A project with no REST
			// services yields a data source with no rows.
			return new JRBeanCollectionDataSource( modelItem.getRestMockServiceList() );
		}
	}
}
