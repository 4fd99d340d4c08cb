/*
 * Supplies a TestSuite report section listing the project requirements linked to that suite. The
 * factory builds a TestSuiteRequirementSubReport only for TestSuite model items. That sub-report's
 * buildDataSource walks the project's requirements, keeps those tied to the suite's test cases,
 * and passes the wrapped results to Jasper as a bean collection.
 */
package com.eviware.soapui.reporting.reports.testsuite;

import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.project.WsdlRequirement;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.reports.project.RequirementWrapper;
import com.eviware.soapui.reporting.reports.support.AbstractExportableJasperSubReport;
import com.eviware.soapui.reporting.reports.support.ExportableJRBeanCollectionDataSource;
import com.eviware.soapui.reporting.support.AbstractSubReportFactory;

import java.util.ArrayList;
import java.util.List;

import net.sf.jasperreports.engine.JRDataSource;

public class TestSuiteRequirementSubReportFactory extends AbstractSubReportFactory
{
	public static final String ID = "TestSuiteRequirements";
	
	public TestSuiteRequirementSubReportFactory()
	{
		super( "TestSuite Requirements", "Contains Requirements in the TestSuite", ID, ReportTypeConfig.TESTSUITE );
	}

	/**
	 * Returns null for any model item that is not a TestSuite, so callers must handle a missing
	 * sub-report.
	 */
	public SubReport buildSubReport( ModelItemReport modelItemReport )
	{
		if( modelItemReport.getModelItem() instanceof TestSuite )
		{
			return new TestSuiteRequirementSubReport( (TestSuite) modelItemReport.getModelItem() );
		}
		
		return null;
	}

	public static class TestSuiteRequirementSubReport extends AbstractExportableJasperSubReport<TestSuite>
	{
		/**
		 * Suite given at construction; buildDataSource takes the project from this field but the
		 * test case list from its modelItem argument.
		 */
		private TestSuite ts;
		
		public TestSuiteRequirementSubReport( TestSuite testSuite )
		{
			super( testSuite, ID, false );
			this.ts = testSuite;
		}
		
		public JRDataSource buildDataSource( TestSuite modelItem ) 
		{
			List<RequirementWrapper> wrappers = new ArrayList<RequirementWrapper>();
			// Casts the suite's project to WsdlProjectPro, so a project of any other type throws
			// ClassCastException here.
			List<WsdlRequirement> requirements = ((WsdlProjectPro)ts.getProject()).getRequirements().getRequirementsList();
			for ( WsdlRequirement requirement : requirements )
			{
				for (int cnt=0; cnt<requirement.getTestCaseCount(); cnt++)
				{
					// One wrapper is added per matching test case, not per requirement: a
					// requirement linked to two of this suite's test cases appears twice, and one
					// linked to none is left out.
					if ( modelItem.getTestCaseList().contains(requirement.getTestCaseAt(cnt)) )
					{
						wrappers.add( new RequirementWrapper( requirement, null ));
					}
				}
			}
			
			return new ExportableJRBeanCollectionDataSource<RequirementWrapper>(wrappers, RequirementWrapper.class, "requirements", "requirement" );
		}
    }
}
