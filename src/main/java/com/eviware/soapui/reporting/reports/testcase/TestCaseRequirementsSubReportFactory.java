/*
 * Adds a test-case report section that lists the project requirements linked to the test case.
 * When the data source is built, the project is cast to WsdlProjectPro and each requirement's
 * linked test cases are scanned. Every match is wrapped as a bean for an exportable collection
 * data source.
 */
package com.eviware.soapui.reporting.reports.testcase;

import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.project.WsdlRequirement;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.reports.project.RequirementWrapper;
import com.eviware.soapui.reporting.reports.support.AbstractJasperSubReport;
import com.eviware.soapui.reporting.reports.support.ExportableJRBeanCollectionDataSource;
import com.eviware.soapui.reporting.support.AbstractSubReportFactory;

import java.util.ArrayList;
import java.util.List;

import net.sf.jasperreports.engine.JRDataSource;

public class TestCaseRequirementsSubReportFactory extends AbstractSubReportFactory
{

	public TestCaseRequirementsSubReportFactory()
	{

		// ID is a static constant, so it can be passed here even though it is declared below.
		super( "TestCase Requirements", "Contains Requirements for TestCase", ID, ReportTypeConfig.TESTCASE );
	}

	public static final String ID = "TestCaseRequirements";

	public SubReport buildSubReport( ModelItemReport modelItemReport )
	{
		// Only test cases get this section; other model items yield null.
		if( modelItemReport.getModelItem() instanceof TestCase )
		{
			return new TestCaseRequirementsSubReport( ( TestCase )modelItemReport.getModelItem() );
		}

		return null;
	}

	public static class TestCaseRequirementsSubReport extends AbstractJasperSubReport<TestCase>
	{

		public TestCaseRequirementsSubReport( TestCase testCase )
		{
			super( testCase, ID, false );
		}

		@Override
		public JRDataSource buildDataSource( TestCase modelItem )
		{
			List<RequirementWrapper> wrappers = new ArrayList<RequirementWrapper>();
			// Requirements are read from the project that owns this test case's suite, and the
			// cast requires that project to be a WsdlProjectPro.
			List<WsdlRequirement> requirements = ( ( WsdlProjectPro )modelItem.getTestSuite().getProject() ).getRequirements()
					.getRequirementsList();
			for( WsdlRequirement requirement : requirements )
			{
				// The loop does not stop at the first match, so a requirement that lists this test
				// case twice, for example [A, B, A] for A, yields two rows.
				for( int cnt = 0; cnt < requirement.getTestCaseCount(); cnt++ )
				{
					if( modelItem.equals( requirement.getTestCaseAt( cnt ) ) )
					{
						wrappers.add( new RequirementWrapper( requirement, null ) );
					}
				}
			}
			// When no requirement links to the test case, the data source is built from an empty
			// list.
			return new ExportableJRBeanCollectionDataSource<>( wrappers, RequirementWrapper.class, "requirements",
					"requirement" );
		}
	}

}
