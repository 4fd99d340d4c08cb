package com.welvitro.ready.reporting.reports.testcase;

import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.support.AbstractSubReportFactory;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: makes the step
 * parameters sub-report of a test case report.
 */
public class TestStepParametersSubReportFactory extends AbstractSubReportFactory {
    public static final String ID = "TestStepParameters";

    public TestStepParametersSubReportFactory() {
        super("TestStep Parameters", "Contains the properties of each TestStep after the last run of a TestCase", ID,
                ReportTypeConfig.TESTCASE);
    }

    @Override
    public SubReport buildSubReport(ModelItemReport modelItemReport) {
        if (modelItemReport.getModelItem() instanceof TestCase testCase) {
            return new TestStepParametersSubReport(testCase);
        }
        return null;
    }
}
