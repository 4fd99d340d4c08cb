/*
 * Report for a ProSecurityTest that fills an "Overview" group with the names of the enclosing
 * project, test suite and test case, the security test's own name and its description, and adds
 * two ungrouped counts. All metric values are read once in the constructor from the test's parent
 * chain. Generation hands control to the security test's report script, and any exception it
 * throws is logged instead of propagated. The name getters walk the same chain, test case to suite
 * to project, when they are called.
 */
package com.eviware.soapui.reporting.reports.security;

import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.model.util.ModelItemIconFactory;
import com.eviware.soapui.reporting.support.AbstractModelItemReport;
import com.eviware.soapui.security.ProSecurityTest;
import com.eviware.soapui.security.SecurityTest;
import com.eviware.soapui.support.types.StringToObjectMap;
import com.welvitro.ready.core.Logging;

public class SecurityTestCaseReport extends AbstractModelItemReport<ProSecurityTest>
{

    public SecurityTestCaseReport( ProSecurityTest securityTest )
    {
        // The report type passed here marks this as a security test case report.
        super( securityTest, true, ReportTypeConfig.SECURITYTESTCASE );
        // Each of these metrics evaluates its value once here, so the report shows names as they
        // were when it was constructed.
        addMetric( "Overview", "Project", securityTest.getTestCase().getTestSuite().getProject().getName(), ModelItemIconFactory.getIconPath( Project.class ) );
        addMetric( "Overview", "Test Suite", securityTest.getTestCase().getTestSuite().getName(), ModelItemIconFactory.getIconPath( TestSuite.class ) );
        addMetric( "Overview", "Test Case", securityTest.getTestCase().getName(), ModelItemIconFactory.getIconPath( TestCase.class ) );
        addMetric( "Overview", "Security Test Name", securityTest.getName(), ModelItemIconFactory.getIconPath( SecurityTest.class ) );
        // No icon is given for the description metric.
        addMetric( "Overview", "Description", securityTest.getDescription(), null );
        // Counts every step of the test case, including steps that have no security scans.
        addMetric( "Number of Test Steps", securityTest.getTestCase().getTestStepList().size(), ModelItemIconFactory.getIconPath( TestStep.class ) );
        // Uses the test step icon as well; the value is the number of scans configured on the
        // security test.
        addMetric( "Number of SecurityScans",securityTest.getSecurityScanCount(), ModelItemIconFactory.getIconPath( TestStep.class ) );
    }

    public TestPropertyHolder getModelItemReportParameters()
    {
        // Parameters come from the model item, so the report shows whatever that security test
        // defines.
        return getModelItem().getReportParameters();
    }

    public void onGenerate( StringToObjectMap params )
    {
        try
        {
            // The script gets this report and the caller's parameters; if it throws, the error is
            // logged and the method returns normally.
            getModelItem().runReportScript( this, params );
        }
        catch( Exception e )
        {
            Logging.logError(e);
        }
    }

    public String getTestCaseName()
    {
        return getModelItem().getTestCase().getName();
    }

    public String getTestSuiteName()
    {
        return getModelItem().getTestCase().getTestSuite().getName();
    }

    public String getProjectName()
    {
        return getModelItem().getTestCase().getTestSuite().getProject().getName();
    }

}
