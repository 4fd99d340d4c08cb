/*
 * Produces a project sub-report with one row per project requirement. Each requirement is wrapped
 * together with the ProjectTestSuiteResults sub-report of the same ModelItemReport. The sub-report
 * keeps the ModelItemReport so it can look up that results sub-report by name when buildDataSource
 * runs, not when it is constructed. The results sub-report therefore only has to exist in the
 * report by the time data is built.
 */
package com.eviware.soapui.reporting.reports.project;

import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.project.WsdlRequirement;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.reports.support.AbstractJasperSubReport;
import com.eviware.soapui.reporting.reports.support.ExportableJRBeanCollectionDataSource;
import com.eviware.soapui.reporting.support.AbstractSubReportFactory;

import java.util.ArrayList;
import java.util.List;

import net.sf.jasperreports.engine.JRDataSource;

public class ProjectRequirementsSubReportFactory extends AbstractSubReportFactory
{
	public static final String ID = "ProjectRequirements";

	public static class ProjectRequirementsSubReport extends AbstractJasperSubReport<WsdlProjectPro>
	{

		/**
		 * It is kept for the lookup by name that buildDataSource does later.
		 */
		private final ModelItemReport modelItemReport;

		public ProjectRequirementsSubReport( ModelItemReport modelItemReport )
		{
			// The cast depends on buildSubReport first checking that the model item is a
			// WsdlProjectPro.
			super( (WsdlProjectPro)modelItemReport.getModelItem(), ID, false );
			this.modelItemReport = modelItemReport;
		}

		@Override
		public JRDataSource buildDataSource( WsdlProjectPro modelItem )
		{
			List<RequirementWrapper> wrappers = new ArrayList<>(  );

			// Every wrapper shares this one results sub-report. The cast fails if the sub-report
			// registered under that name is of another type.
			ProjectTestSuiteResultsSubReportFactory.ProjectTestSuiteResultsSubReport results = (ProjectTestSuiteResultsSubReportFactory.ProjectTestSuiteResultsSubReport)modelItemReport.getSubReportByName("ProjectTestSuiteResults");
			for (WsdlRequirement requirement : modelItem.getRequirements().getRequirementsList()) {
				wrappers.add(new RequirementWrapper(requirement, results));
			}
			// Rows keep the order of getRequirementsList, and the wrapper class plus the names
			// requirements and requirement go to the exportable source.
			return new ExportableJRBeanCollectionDataSource<>(wrappers, RequirementWrapper.class, "requirements", "requirement");
		}
	}

	public ProjectRequirementsSubReportFactory()
	{
		super( "Project Requirements", "Contains Requirements in the Project", ID, ReportTypeConfig.PROJECT );
	}

	public SubReport buildSubReport( ModelItemReport modelItemReport )
	{
		// The whole ModelItemReport is passed on, because the sub-report needs it later to find
		// its sibling results sub-report.
		if( modelItemReport.getModelItem() instanceof WsdlProjectPro )
			return new ProjectRequirementsSubReport( modelItemReport );
		return null;
	}
}
