/*
 * Pushes a project's test outcomes to Zephyr executions. When a test case, suite or project run
 * finishes, it gathers each test case's final status and step results and finds the execution ids
 * of the mapped test names in the project's configured cycle. It then bulk-marks those executions
 * failed or passed and attaches failed step details as execution comments. Reporting is active
 * only while the project is mapped and the shared RestClient is configured, and event bus messages
 * add or remove the test monitor listener as either changes. A case run inside a suite run, or a
 * suite run inside a project run, is left to the enclosing runner's report.
 */
package com.eviware.soapui.plugins.zephyr.cloud.rest;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.WsdlTestCasePro;
import com.eviware.soapui.model.mock.MockRunner;
import com.eviware.soapui.model.testsuite.LoadTestRunner;
import com.eviware.soapui.model.testsuite.ProjectRunner;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestRunContext;
import com.eviware.soapui.model.testsuite.TestRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.model.testsuite.TestSuiteRunner;
import com.eviware.soapui.monitor.TestMonitorListener;
import com.eviware.soapui.plugins.zephyr.ProjectMappingNotificationMessage;
import com.eviware.soapui.plugins.zephyr.RestClient;
import com.eviware.soapui.plugins.zephyr.RestClientConfigurationNotificationMessage;
import com.eviware.soapui.ready.LicenseCheckUtils;
import com.eviware.soapui.security.SecurityTestRunner;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.EventBus;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.engio.mbassy.listener.Handler;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ZFJReporter implements TestMonitorListener {
    private static final MessageSupport messages = MessageSupport.getMessages(ZFJReporter.class);
    private static final Logger logger = LoggerFactory.getLogger(ZFJReporter.class);
    /**
     * Upper bound on the characters of failed-step text sent as one execution comment; longer text
     * is truncated in processTestCaseDetails.
     */
    private static final int MAX_COMMENT_CHARS_LENGTH = 750;
    /**
     * Project whose runs are reported; runners and suites are matched to it by reference identity,
     * and its Zephyr project, version and cycle ids choose where results go.
     */
    private WsdlProjectPro project;
    /**
     * True while this instance is registered with the test monitor; the message handlers check it
     * so the listener is added at most once.
     */
    private boolean hasTestMonitorListener;

    /**
     * Attaches to the test monitor at once only if the project is already mapped and the client
     * configured; the event bus registration happens in every case, so later mapping or
     * configuration messages can still turn reporting on or off.
     */
    public ZFJReporter(WsdlProjectPro project) {
        this.project = project;
        if (project.isMappedToZephyr() && RestClient.getInstance().isConfigured()){
            addTestMonitorListener();
        }
        EventBus.getEventBus().register(this);
    }

    private void addTestMonitorListener() {
        ApplicationEnvironment.getTestMonitor().addTestMonitorListener(this);
        hasTestMonitorListener = true;
    }

    private void removeTestMonitorListener() {
        ApplicationEnvironment.getTestMonitor().removeTestMonitorListener(this);
        hasTestMonitorListener = false;
    }

    /**
     * Reports one batch of finished test cases in four steps: it resolves execution ids, sends at
     * most two bulk status updates (failed first, then passed), sets a comment on each in-cycle
     * execution, and finally warns about mapped tests missing from the cycle.
     */
    private void processTestCaseDetails(LinkedList<TestCaseWithResults> testCaseWithResultsList) {
        // If the license check fails, nothing is sent and only an error is logged.
        if (!LicenseCheckUtils.userHasAccessToSoapUING()) {
            logger.error(messages.get("ZFJReporter.LicenseCheckUtils.Message"));
            return;
        }
        RestClient restClient = RestClient.getInstance();
        String projectId = project.getZephyrProjectId();
        String versionId = project.getZephyrVersionId();
        String cycleId = project.getZephyrCycleId();
        Map<String, String> cycleExecutions;
        // Maps Zephyr test names in the configured cycle to their execution ids; if this lookup
        // throws, no status or comment is sent for the batch.
        try {
            cycleExecutions = restClient.getExecutionsByCycle(projectId, versionId, cycleId);
        } catch (Exception e){
            logger.error(messages.get("ZFJReporter.ErrorMessage.FailedToUpdate"));
            return;
        }

        List<String> failedExecutionIds = new ArrayList<>();
        List<String> passedExecutionIds = new ArrayList<>();
        List<String> mappedTestOutOfCycle = new ArrayList<>();

        // Cases whose Zephyr test name is null or empty are dropped by getZephyrTestNames; a name
        // found in the cycle contributes its execution id, and any other name is kept for the
        // out-of-cycle warning. Example: failed cases named A and B with only A in the cycle give
        // one failed id and put B in mappedTestOutOfCycle.
        for(String failedTestName : getZephyrTestNames(getFailedTestCases(testCaseWithResultsList))){
            if (cycleExecutions.containsKey(failedTestName)){
                failedExecutionIds.add(cycleExecutions.get(failedTestName));
            }else{
                mappedTestOutOfCycle.add(failedTestName);
            }
        }

        for(String passedTestName : getZephyrTestNames(getPassedTestCases(testCaseWithResultsList))){
            if (cycleExecutions.containsKey(passedTestName)){
                passedExecutionIds.add(cycleExecutions.get(passedTestName));
            }else{
                mappedTestOutOfCycle.add(passedTestName);
            }
        }

        // Holds the result of the last bulk update sent and stays false when none is sent; below,
        // it decides whether the out-of-cycle warnings are logged.
        boolean updatedSuccessful = false;

        try {
            // Failed executions are sent with status 2 and passed ones with status 1, each group
            // as one request carrying all its ids; an empty group sends no request.
            if (!failedExecutionIds.isEmpty()) {
                JSONObject failedTestsObject = new JSONObject();
                failedTestsObject.put("executions", failedExecutionIds);
                failedTestsObject.put("status", 2);
                failedTestsObject.put("stepStatus", -1);
                failedTestsObject.put("testStepStatusChangeFlag", true);
                failedTestsObject.put("clearDefectMappingFlag", false);
                // The StringEntity constructor declares UnsupportedEncodingException, which is
                // caught below along with JSON errors; either one stops the status updates, but
                // the comment step still runs.
                StringEntity failEntity = new StringEntity(failedTestsObject.toString());
                updatedSuccessful = restClient.updateBulkExecutions(failEntity);
            }

            if (!passedExecutionIds.isEmpty()){
                JSONObject passedTestsObject = new JSONObject();
                passedTestsObject.put("executions", passedExecutionIds);
                passedTestsObject.put("status", 1);
                passedTestsObject.put("stepStatus", -1);
                passedTestsObject.put("testStepStatusChangeFlag", true);
                passedTestsObject.put("clearDefectMappingFlag", false);
                StringEntity passEntity = new StringEntity(passedTestsObject.toString());
                updatedSuccessful = restClient.updateBulkExecutions(passEntity);
            }

            // The analytics count is the number of execution ids collected, is sent only when
            // nonzero, and does not depend on the update results.
            int numberOfUpdatedTests = failedExecutionIds.size() + passedExecutionIds.size();
            if (numberOfUpdatedTests != 0) {
                Analytics.trackAction(ReadyApiActions.UPDATE_ZEPHYR_EXECUTIONS,
                        new String[]{"NumberOfTestsUpdated", String.valueOf(numberOfUpdatedTests)});
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Iterate through test cases and set failure details
        for(TestCaseWithResults testCaseWithResult : testCaseWithResultsList){
            // If test is neither passed nor failed, it will be ignored.
            TestRunner.Status testCaseWithResultStatus = testCaseWithResult.getStatus();
            if(!TestRunner.Status.FAILED.equals(testCaseWithResultStatus)
                    && !TestRunner.Status.FINISHED.equals(testCaseWithResultStatus)){
                continue;
            }
            String zephyrTestName = ((WsdlTestCasePro)testCaseWithResult.testCase).getZephyrTestName();
            // A case whose Zephyr test name is not a key of the cycle map gets no comment.
            if (cycleExecutions.containsKey(zephyrTestName)){
                String executionId = cycleExecutions.get(zephyrTestName);
                String zephyrTestId = ((WsdlTestCasePro)testCaseWithResult.testCase).getZephyrTestId();
                StringWriter writer = new StringWriter();
                // Only FAILED steps are written, each followed by a line separator, so a case with
                // no failed step is still sent a comment, an empty one.
                for(TestStepResult testStepResult : testCaseWithResult.testStepResultList){
                    if(TestStepResult.TestStepStatus.FAILED.equals(testStepResult.getStatus())){
                        testStepResult.writeToBase(new PrintWriter(writer));
                        writer.write(System.lineSeparator());
                    }
                }
                // Text beyond MAX_COMMENT_CHARS_LENGTH characters is cut, and a null result
                // becomes an empty string before sending.
                String comment = StringUtils.truncate(writer.toString(), MAX_COMMENT_CHARS_LENGTH);
                comment = StringUtils.emptyIfNull(comment);
                restClient.setExecutionComment(projectId, versionId, cycleId, executionId, zephyrTestId, comment);
            }
        }

        // Warnings are logged if the last bulk update returned true, or if no id was in the cycle
        // but some mapped tests were outside it. Example: two mapped passing tests, neither in the
        // cycle, send no update and still log two warnings.
        if (updatedSuccessful || (failedExecutionIds.isEmpty() && passedExecutionIds.isEmpty() && !mappedTestOutOfCycle.isEmpty())){
            printLog(mappedTestOutOfCycle);
        }
    }

    /**
     * Keeps the entries whose run ended with status FAILED, in list order.
     */
    private List<TestCaseWithResults> getFailedTestCases(List<TestCaseWithResults> testCaseWithResultsList){
        List<TestCaseWithResults> failedTestCases = new ArrayList<>();
        for(TestCaseWithResults testCaseWithResult : testCaseWithResultsList){
            if (testCaseWithResult.status.equals(TestRunner.Status.FAILED)){
                failedTestCases.add(testCaseWithResult);
            }
        }
        return failedTestCases;
    }

    /**
     * Keeps the entries whose run ended FINISHED, which this class reports as passed.
     */
    private List<TestCaseWithResults> getPassedTestCases(List<TestCaseWithResults> testCaseWithResultsList){
        List<TestCaseWithResults> failedTestCases = new ArrayList<>();
        for(TestCaseWithResults testCaseWithResult : testCaseWithResultsList){
            if (testCaseWithResult.status.equals(TestRunner.Status.FINISHED)){
                failedTestCases.add(testCaseWithResult);
            }
        }
        return failedTestCases;
    }

    /**
     * Reads each entry's Zephyr test name through WsdlTestCasePro, so every test case given here
     * must be of that type; null or empty names are skipped.
     */
    private List<String> getZephyrTestNames(List<TestCaseWithResults> testCases){
        List<String> zephyrTestNames = new ArrayList<>();
        for(TestCaseWithResults testCase: testCases){
            String testName = ((WsdlTestCasePro)testCase.testCase).getZephyrTestName();
            if (!StringUtils.isNullOrEmpty(testName)){
                zephyrTestNames.add(testName);
            }
        }
        return zephyrTestNames;
    }

    /**
     * Logs one warning per name by formatting the name into the message template; a repeated name
     * is logged again.
     */
    private void printLog(List<String> mappedTestsOutOfCycle){
        for(String mappedTestOutOfCycle : mappedTestsOutOfCycle){
            logger.warn(String.format(messages.get("ZFJReporter.WarnMessage.TestOutOfCycle"), mappedTestOutOfCycle));
        }
    }

    /**
     * Acts only on messages for this project's id: a mapped project gets the listener if the
     * client is configured and none is attached yet, and an unmapped one is detached.
     */
    @Handler
    void handleProjectMappingNotificationMessage(ProjectMappingNotificationMessage message) {
        if (StringUtils.sameString(message.getProjectId(), project.getId())) {
            if (message.isProjectMapped()) {
                if (RestClient.getInstance().isConfigured() && !hasTestMonitorListener) {
                    addTestMonitorListener();
                }
            } else {
                removeTestMonitorListener();
            }
        }
    }

    /**
     * Applies whatever project the instance serves: a configured client attaches the listener for
     * a mapped project not yet listening, and an unconfigured one detaches it.
     */
    @Handler
    void handleRestClientConfigurationNotificationMessage(RestClientConfigurationNotificationMessage message) {
        if (message.isRestClientConfigured()){
            if (project.isMappedToZephyr() && !hasTestMonitorListener){
                addTestMonitorListener();
            }
        }else {
            removeTestMonitorListener();
        }
    }

    /**
     * Load, security and mock events are ignored; only case, suite and project completions report.
     */
    @Override
    public void loadTestStarted(LoadTestRunner runner) {

    }

    @Override
    public void loadTestFinished(LoadTestRunner runner) {

    }

    @Override
    public void securityTestStarted(SecurityTestRunner runner) {

    }

    @Override
    public void securityTestFinished(SecurityTestRunner runner) {

    }

    @Override
    public void testCaseStarted(TestCaseRunner runner) {
    }

    @Override
    public void testCaseFinished(TestCaseRunner runner) {
        // A context holding the #TestSuiteRunner# property means the case ran inside a suite run,
        // which reports it when the suite finishes, so it is skipped here.
        if (belongsToProject(runner.getTestCase()) && isStandaloneTestCaseRun(runner.getRunContext())) {
            processTestCaseDetails(new LinkedList<TestCaseWithResults>(
                    Arrays.asList(new TestCaseWithResults(runner.getTestCase(),
                            runner.getStatus(), runner.getResults()))));
        }
    }

    @Override
    public void mockServiceStarted(MockRunner runner) {

    }

    @Override
    public void mockServiceStopped(MockRunner runner) {

    }

    @Override
    public void projectStarted(ProjectRunner projectRunner) {
    }

    @Override
    public void projectFinished(ProjectRunner projectRunner) {
        // Only runs of this exact project object are reported, and every case of every suite
        // result is collected into one batch.
        if (projectRunner.getProject() == this.project){
            LinkedList<TestCaseWithResults> testCaseWithResultsList = new LinkedList<>();

            for (TestSuiteRunner testSuiteRunner : projectRunner.getResults()) {
                for (TestCaseRunner testCaseRunner : testSuiteRunner.getResults()) {
                    testCaseWithResultsList.add(new TestCaseWithResults(testCaseRunner.getTestCase(),
                            testCaseRunner.getStatus(), testCaseRunner.getResults()));
                }
            }

            processTestCaseDetails(testCaseWithResultsList);
        } else {
            return;
        }

    }

    @Override
    public void testSuiteStarted(TestSuiteRunner testRunner) {
    }

    @Override
    public void testSuiteFinished(TestSuiteRunner testRunner) {
        // Suites run under a project runner are skipped, because projectFinished reports them.
        if (belongsToProject(testRunner.getTestSuite()) && isStandaloneTestSuiteRun(testRunner.getRunContext())) {
            LinkedList<TestCaseWithResults> testCaseWithResultsList = new LinkedList<>();

            for (TestCaseRunner testCaseRunner : testRunner.getResults()) {
                testCaseWithResultsList.add(new TestCaseWithResults(testCaseRunner.getTestCase(),
                        testCaseRunner.getStatus(), testCaseRunner.getResults()));
            }

            processTestCaseDetails(testCaseWithResultsList);
        }
    }

    /**
     * A null test case or suite, or a suite of another project object, counts as not belonging.
     */
    private boolean belongsToProject(TestCase testCase) {
        if (testCase != null && belongsToProject(testCase.getTestSuite())) {
            return true;
        }
        return false;
    }

    private boolean belongsToProject(TestSuite testSuite) {
        if (testSuite != null && testSuite.getProject() == this.project) {
            return true;
        }
        return false;
    }

    private boolean isStandaloneTestCaseRun(TestRunContext testRunContext) {
        return !testRunContext.hasProperty( "#TestSuiteRunner#" );
    }

    private boolean isStandaloneTestSuiteRun(TestRunContext testRunContext) {
        return !testRunContext.hasProperty( "#ProjectRunner#" );
    }

    /**
     * Pairs a test case with its final run status and step results, taken from its runner when the
     * run finishes, so one batch can hold cases from several runners.
     */
    private class TestCaseWithResults{
        private TestCase testCase;

        private TestRunner.Status status;

        private List<TestStepResult> testStepResultList;

        public TestCaseWithResults(TestCase testCase, TestRunner.Status status, List<TestStepResult> testStepResultList){
            this.testCase = testCase;
            this.status = status;
            this.testStepResultList = testStepResultList;
        }

        public TestCase getTestCase() {
            return testCase;
        }

        public TestRunner.Status getStatus() {
            return status;
        }

        public List<TestStepResult> getTestStepResultList() {
            return testStepResultList;
        }
    }

}
