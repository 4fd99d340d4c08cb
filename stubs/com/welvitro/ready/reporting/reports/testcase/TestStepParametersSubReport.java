package com.welvitro.ready.reporting.reports.testcase;

import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestRunListener;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.reporting.reports.support.AbstractExportableJasperSubReport;
import com.eviware.soapui.reporting.reports.support.ExportableJRBeanCollectionDataSource;

import java.util.ArrayList;
import java.util.List;

import net.sf.jasperreports.engine.JRDataSource;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the properties of
 * each test step as they were after the step ran, for the last run of a test case.
 */
public class TestStepParametersSubReport extends AbstractExportableJasperSubReport<TestCase> implements TestRunListener {
    private final List<TestStepParametersWrapper> result = new ArrayList<>();

    public TestStepParametersSubReport(TestCase testCase) {
        super(testCase, TestStepParametersSubReportFactory.ID, false);
        testCase.addTestRunListener(this);
    }

    @Override
    public JRDataSource buildDataSource(TestCase modelItem) {
        return new ExportableJRBeanCollectionDataSource<TestStepParametersWrapper>(result,
                TestStepParametersWrapper.class, "parameters", "parameter");
    }

    @Override
    public void beforeRun(TestCaseRunner testRunner, TestCaseRunContext runContext) {
        result.clear();
    }

    @Override
    public void afterStep(TestCaseRunner testRunner, TestCaseRunContext runContext, TestStepResult stepResult) {
        TestStep testStep = stepResult.getTestStep();
        if (testStep == null) {
            return;
        }
        for (TestProperty property : testStep.getPropertyList()) {
            result.add(new TestStepParametersWrapper(testStep.getName(), property.getName(), property.getValue()));
        }
    }

    public List<TestStepParametersWrapper> getResult() {
        return result;
    }

    @Override
    public void release() {
        getModelItem().removeTestRunListener(this);
        super.release();
    }
}
