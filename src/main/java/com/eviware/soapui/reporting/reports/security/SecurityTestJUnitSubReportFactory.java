/*
 * Creates a JUnit-style results sub-report, but only for a SecurityTest; other model items give
 * null. The nested sub-report owns a JUnitSecurityReportCollector that it registers as a run
 * listener on the security test in its constructor. As a result it records only runs that start
 * after it exists. Building the data source wraps the collector's current report values in a bean
 * data source. getJUnitCollector exposes the same collector instance to callers that need the
 * JUnit data directly.
 */
package com.eviware.soapui.reporting.reports.security;

import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.report.JUnitReportCollector;
import com.eviware.soapui.report.JUnitSecurityReportCollector;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.engine.junit.JUnitSubReport;
import com.eviware.soapui.reporting.reports.support.AbstractJasperSubReport;
import com.eviware.soapui.reporting.support.AbstractSubReportFactory;
import com.eviware.soapui.security.SecurityTest;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

public class SecurityTestJUnitSubReportFactory extends AbstractSubReportFactory
{

    public SecurityTestJUnitSubReportFactory()
    {
        super( "JUnit-Style SecurityTest Results", "Contains Results for last run of a SecurityTest", ID, ReportTypeConfig.SECURITYTESTCASE );
    }

    public static class SecurityTestJUnitSubReport extends AbstractJasperSubReport<SecurityTest> implements JUnitSubReport
    {

        /**
         * One collector per sub-report, shared by buildDataSource and getJUnitCollector.
         */
        private JUnitSecurityReportCollector collector = new JUnitSecurityReportCollector();

        public SecurityTestJUnitSubReport( SecurityTest securityTest )
        {
            super( securityTest, ID, false );
            // The collector hears only runs that start after this call.
            securityTest.addSecurityTestRunListener( collector );
        }

        @Override
        public JRDataSource buildDataSource( SecurityTest modelItem )
        {
            // Reads the collector's map values each time it is called; with no observed run the
            // data source has no rows.
            return new JRBeanCollectionDataSource( collector.getReports().values() );
        }

        @Override
        public void release()
        {
            // Release only delegates to the base class.
            super.release();
        }

        @Override
        public JUnitReportCollector getJUnitCollector()
        {
            return collector;
        }
    }

    public final static String ID = "SecurityTestJUnitResults";

    @Override
    public SubReport buildSubReport( ModelItemReport report )
    {
        // The instance check guards the cast below.
        if( report.getModelItem() instanceof SecurityTest )
        {
            return new SecurityTestJUnitSubReport( (SecurityTest)report.getModelItem() );
        }
        else
        {
            return null;
        }
    }
}
