/*
 * Creates a metrics sub-report for a SecurityTest, or returns null for any other model item. The
 * sub-report registers itself as a run listener and keeps counters that the run callbacks update:
 * beforeRun stamps the start time and zeroes the counts, then step, scan and scan request
 * callbacks increment them. afterRun turns them into two alert rates and stamps the end time. Each
 * metric provider reads these fields only when its value is requested, so the report shows the
 * state left by the most recent run. release unregisters the listener.
 */
package com.eviware.soapui.reporting.reports.security;

import com.eviware.soapui.model.security.SecurityScan;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.model.util.ModelItemIconFactory;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.reports.common.AbstractMetricProvider;
import com.eviware.soapui.reporting.reports.common.MetricsSubReportFactory;
import com.eviware.soapui.reporting.support.AbstractSubReportFactory;
import com.eviware.soapui.security.SecurityTest;
import com.eviware.soapui.security.SecurityTestRunContext;
import com.eviware.soapui.security.result.SecurityResult;
import com.eviware.soapui.security.result.SecurityScanRequestResult;
import com.eviware.soapui.security.result.SecurityScanResult;
import com.eviware.soapui.security.result.SecurityTestStepResult;
import com.eviware.soapui.security.scan.AbstractSecurityScan;
import com.eviware.soapui.security.support.SecurityTestRunListener;

import java.text.DecimalFormat;
import java.util.Date;

public class SecurityTestResultSubReportFactory extends AbstractSubReportFactory {

	public SecurityTestResultSubReportFactory() {
        super("SecurityTest Result Metrics", "Contains Metrics for the last run of the security test ", ID );
	}

	public final static String ID = "SecurityTestMetrics";

	@Override
	public SubReport buildSubReport(ModelItemReport modelItem) {
		if( modelItem.getModelItem() instanceof SecurityTest )
        {
            return new SecurityTestResultMetricsSubReport((SecurityTest) modelItem.getModelItem() );
        }
        return null;
	}

	public static class SecurityTestResultMetricsSubReport extends MetricsSubReportFactory.MetricsSubReport<SecurityTest> implements SecurityTestRunListener
    {

        /**
         * Both times are milliseconds from System.currentTimeMillis; before any run they stay 0,
         * which the start and end metrics show as the epoch.
         */
        long startTime;
        long endTime;
        /**
         * Counters incremented by the listener callbacks and zeroed in beforeRun.
         */
        long testStepCount;
        long totalRequests;
        private long requestsWithAlerts;
        long totalAlerts;
        long totalScans;
        /**
         * totalAlertRate is alerts per scan and requestsAlertRate is alerts per scan request; both
         * are set only in afterRun.
         */
        double totalAlertRate;
        double requestsAlertRate;
        /**
         * "#.##" keeps at most two decimals and drops trailing zeros: 0.6666 becomes "0.67", 0.5
         * becomes "0.5" and 0 becomes "0".
         */
        public static DecimalFormat alertRateFormat = new DecimalFormat("#.##");

        public SecurityTestResultMetricsSubReport( SecurityTest securityTest)
        {
            super( securityTest, ID );
            // Registering here means this report only counts runs that start after it is created.
            securityTest.addSecurityTestRunListener( this );
            // Each provider reads the fields when its value is requested, not when it is added.
            addMetric("Result Metrics", new AbstractMetricProvider(
                    "Start Time", "/delay_step.svg") {
                @Override
                public String getMetricValue() {
                    return new Date(startTime).toString();
                }
            });
            addMetric("Result Metrics", new AbstractMetricProvider(
                    "End Time", "/delay_step.svg") {
                @Override
                public String getMetricValue() {
                    return new Date(endTime).toString();
                }
            });
            addMetric("Result Metrics", new AbstractMetricProvider(
                    "Time Taken", "/delay_step.svg") {
                @Override
                public String getMetricValue() {
                    // The difference of the two stamps, for example start 1000 and end 3500 give
                    // "2500 ms"; before any run both are 0 and it shows "0 ms".
                    return String.valueOf(endTime-startTime) + " ms";
                }
            });
            addMetric( "Result Metrics", new AbstractMetricProvider(
                    "TestStep Count", ModelItemIconFactory
                    .getIconPath( TestStep.class ) )
            {
                @Override
                public String getMetricValue()
                {
                    return String.valueOf( testStepCount );
                }
            } );
            addMetric("Result Metrics", new AbstractMetricProvider(
                    "Scan Count", ModelItemIconFactory
                    .getIconPath(AbstractSecurityScan.class)) {
                @Override
                public String getMetricValue() {
                    return String.valueOf(totalScans);
                }
            });
            addMetric("Result Metrics", new AbstractMetricProvider(
                    "ScanRequests Count", ModelItemIconFactory
                    .getIconPath(SecurityTest.class)) {
                @Override
                public String getMetricValue() {
                    return String.valueOf(totalRequests);
                }
            });
            addMetric("Result Metrics", new AbstractMetricProvider(
                    "Alerts Count", ModelItemIconFactory
                    .getIconPath(TestAssertion.class)) {
                @Override
                public String getMetricValue() {
                    return String.valueOf(totalAlerts);
                }
            });
            // These two rate metrics have no icon.
            addMetric("Result Metrics", new AbstractMetricProvider(
                    "Total Alert Rate", null) {
                @Override
                public String getMetricValue() {
                    return alertRateFormat.format(totalAlertRate);
                }
            });
            addMetric("Result Metrics", new AbstractMetricProvider(
                    "Request Alert Rate", null) {
                @Override
                public String getMetricValue() {
                    return alertRateFormat.format(requestsAlertRate);
                }
            });

        }

        @Override
        public void release()
        {
            // Unregistering stops further runs from updating the counters and drops the test's
            // reference to this report.
            getModelItem().removeSecurityTestRunListener( this );
            super.release();
        }

        /**
         * Original step results are not counted; only the security callbacks below feed the
         * metrics.
         */
        @Override
        public void afterOriginalStep(TestCaseRunner testRunner, SecurityTestRunContext runContext, SecurityTestStepResult result) {
        }

        @Override
        public void afterRun(TestCaseRunner testRunner, SecurityTestRunContext runContext) {
            //calculate rates
            if (totalScans != 0){
                totalAlertRate = ((double)totalAlerts)/totalScans;
            }
            // Same guard for requests: 3 alerts over 12 requests give 0.25.
            if (totalRequests != 0){
                requestsAlertRate = ((double)totalAlerts)/totalRequests;
            }
            // The end time is stamped only after the rates are computed.
            endTime = System.currentTimeMillis();
        }

        @Override
        public void afterSecurityScan(TestCaseRunner testRunner, SecurityTestRunContext runContext, SecurityScanResult securityScanResult) {
            // Counted once for each completed scan, whatever its outcome.
            totalScans ++;
        }

        @Override
        public void afterSecurityScanRequest(TestCaseRunner testRunner, SecurityTestRunContext runContext, SecurityScanRequestResult result) {
            totalRequests++;
            // Only a FAILED request status counts as an alert, and each one adds one to both alert
            // counters.
            if(result.getStatus() == SecurityResult.ResultStatus.FAILED){
                requestsWithAlerts++;
                totalAlerts++;

            }
        }

        @Override
        public void afterStep(TestCaseRunner testRunner, SecurityTestRunContext runContext, SecurityTestStepResult result) {
            // Counted once for each step the security test finishes.
            testStepCount++;
        }

        @Override
        public void beforeRun(TestCaseRunner testRunner, SecurityTestRunContext runContext) {
            //we start the test run, we reset every record count to zero
            startTime = System.currentTimeMillis();
            testStepCount =0;
            totalRequests = 0;
            requestsWithAlerts = 0;
            totalAlerts = 0;
            totalScans= 0;
        }

        /**
         * No-op; scans are counted when they finish.
         */
        @Override
        public void beforeSecurityScan(TestCaseRunner testRunner, SecurityTestRunContext runContext, SecurityScan securityScan) {
        }

        /**
         * No-op; steps are counted in afterStep.
         */
        @Override
        public void beforeStep(TestCaseRunner runner, SecurityTestRunContext context, TestStepResult result) {
        }

    }
}
