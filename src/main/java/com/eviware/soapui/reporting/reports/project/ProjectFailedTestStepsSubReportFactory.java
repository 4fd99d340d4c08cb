/*
 * Provides a project-level sub-report of the test steps that failed in the latest project run,
 * served as a bean collection data source. The sub-report subscribes to its project when it is
 * built and empties its list at the start of each project run. Suite and test case listeners are
 * attached only while those items run, so afterStep results are gathered just for runs started
 * from the project. buildSubReport returns null for any model item that is not a WsdlProject.
 */
package com.eviware.soapui.reporting.reports.project;

import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.testsuite.ProjectRunContext;
import com.eviware.soapui.model.testsuite.ProjectRunListener;
import com.eviware.soapui.model.testsuite.ProjectRunner;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestRunListener;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.model.testsuite.TestSuiteRunContext;
import com.eviware.soapui.model.testsuite.TestSuiteRunListener;
import com.eviware.soapui.model.testsuite.TestSuiteRunner;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.reports.support.AbstractExportableJasperSubReport;
import com.eviware.soapui.reporting.reports.support.ExportableJRBeanCollectionDataSource;
import com.eviware.soapui.reporting.reports.testcase.FailedTestStepResultWrapper;
import com.eviware.soapui.reporting.support.AbstractSubReportFactory;

import java.util.ArrayList;
import java.util.List;

import net.sf.jasperreports.engine.JRDataSource;

/**
 * Factory for the sub-report on failed TestSteps in the last run of a Project, the project-level
 * counterpart of TestSuiteFailedTestStepsSubReportFactory.
 */
public class ProjectFailedTestStepsSubReportFactory extends AbstractSubReportFactory {
    /**
     * Used both as the factory id and as the id the sub-report passes to its superclass.
     */
    public static final String ID = "ProjectFailedTestSteps";

    public ProjectFailedTestStepsSubReportFactory() {
        super("Failed TestSteps", "Contains details on failed TestSteps for last run of a Project", ID,
                ReportTypeConfig.PROJECT);
    }

    @Override
    public SubReport buildSubReport(ModelItemReport modelItemReport) {
        // For any other model item the factory returns null, so that item gets no sub-report of
        // this kind.
        if (modelItemReport.getModelItem() instanceof WsdlProject) {
            return new ProjectFailedTestStepsSubReport((WsdlProject) modelItemReport.getModelItem());
        }
        return null;
    }

    /**
     * Listens at three levels: project events attach it to each suite run, suite events attach it
     * to each test case run, and test case events collect the failed steps.
     */
    public static class ProjectFailedTestStepsSubReport extends AbstractExportableJasperSubReport<WsdlProject>
            implements ProjectRunListener, TestSuiteRunListener, TestRunListener {
        /**
         * buildDataSource is given this same list object. It builds a new data source over the
         * list's current contents on each call.
         */
        private final List<FailedTestStepResultWrapper> result = new ArrayList<>();

        public ProjectFailedTestStepsSubReport(WsdlProject project) {
            super(project, ID, false);
            // Registering in the constructor ties the sub-report to the project until release
            // removes the listener.
            project.addProjectRunListener(this);
        }

        @Override
        public JRDataSource buildDataSource(WsdlProject modelItem) {
            return new ExportableJRBeanCollectionDataSource<FailedTestStepResultWrapper>(result,
                    FailedTestStepResultWrapper.class, "errors", "error");
        }

        public List<FailedTestStepResultWrapper> getResult() {
            return result;
        }

        @Override
        public void release() {
            // Removes the listener added in the constructor before the list is emptied.
            getModelItem().removeProjectRunListener(this);
            result.clear();
            super.release();
        }

        @Override
        public void beforeRun(ProjectRunner projectRunner, ProjectRunContext runContext) {
            // Each project run replaces the failures of the previous one.
            result.clear();
            clear();
        }

        @Override
        public void beforeTestSuite(ProjectRunner projectRunner, ProjectRunContext runContext, TestSuite testSuite) {
            // Added just before each suite runs and removed in afterTestSuite, so only suites run
            // from a project run report to it.
            testSuite.addTestSuiteRunListener(this);
        }

        @Override
        public void afterTestSuite(ProjectRunner projectRunner, ProjectRunContext runContext, TestSuiteRunner testRunner) {
            testRunner.getTestSuite().removeTestSuiteRunListener(this);
        }

        @Override
        public void beforeTestCase(TestSuiteRunner testRunner, TestSuiteRunContext runContext, TestCase testCase) {
            // Each test case listener lasts only for that case's run within the suite and is
            // removed in afterTestCase.
            testCase.addTestRunListener(this);
        }

        @Override
        public void afterTestCase(TestSuiteRunner testRunner, TestSuiteRunContext runContext, TestCaseRunner testCaseRunner) {
            testCaseRunner.getTestCase().removeTestRunListener(this);
        }

        @Override
        public void afterStep(TestCaseRunner testRunner, TestCaseRunContext runContext, TestStepResult testStepResult) {
            // Only FAILED steps are kept, in the order they finish, across every suite of the run.
            if (testStepResult.getStatus() == TestStepResult.TestStepStatus.FAILED) {
                result.add(new FailedTestStepResultWrapper(testStepResult));
            }
        }
    }
}
