/*
 * Writes one Allure JSON result file for each finished test case run into a temporary directory.
 * The directory is created on first use and deleted by reset or release. Each result holds the
 * case name, a suite-qualified full name, a passed or failed status, start and stop times, a suite
 * label and one entry per step result. Jackson serializes it from insertion-ordered maps. All
 * three listener callbacks lead to writeResult, and at test case level a run started by another
 * test case is skipped.
 */
package com.eviware.soapui.report.allure;

import com.eviware.soapui.model.testsuite.ProjectRunContext;
import com.eviware.soapui.model.testsuite.ProjectRunListener;
import com.eviware.soapui.model.testsuite.ProjectRunner;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestRunListener;
import com.eviware.soapui.model.testsuite.TestRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.model.testsuite.TestSuiteRunContext;
import com.eviware.soapui.model.testsuite.TestSuiteRunListener;
import com.eviware.soapui.model.testsuite.TestSuiteRunner;
import com.fasterxml.jackson.databind.ObjectMapper;
import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Collects Allure result files, one "&lt;uuid&gt;-result.json" per test case run, in a data
 * directory of its own that the Allure report engine copies out.
 */
public class AllureReportCollector implements TestRunListener, TestSuiteRunListener, ProjectRunListener {
    /** Set in the run context of a test case that another test case runs. */
    public static final String CALLING_TEST_CASE_PROPERTY = "#CallingTestCase#";
    private static final Logger log = LogManager.getLogger(AllureReportCollector.class);
    private final ObjectMapper mapper = new ObjectMapper();
    /**
     * Null until the first write or getAllureDataDirectory call, and null again after reset.
     */
    private File dataDirectory;

    /**
     * Creates the directory if none exists yet, so it can throw IllegalStateException.
     */
    public String getAllureDataDirectory() {
        return dataDirectory().getAbsolutePath();
    }

    protected boolean isCallingByTestCase(TestCaseRunContext runContext) {
        // A null context counts as not called by a test case.
        return runContext != null && runContext.hasProperty(CALLING_TEST_CASE_PROPERTY);
    }

    public void reset() {
        if (dataDirectory != null) {
            // Deletes the directory with every result file in it and ignores failures. Setting the
            // field to null makes the next write create a new directory.
            FileUtils.deleteQuietly(dataDirectory);
            dataDirectory = null;
        }
    }

    public void release() {
        reset();
    }

    @Override
    public void afterRun(TestCaseRunner testRunner, TestCaseRunContext runContext) {
        // A run whose context holds the calling-test-case property writes no result of its own.
        if (!isCallingByTestCase(runContext)) {
            writeResult(testRunner);
        }
    }

    @Override
    public void afterTestCase(TestSuiteRunner testRunner, TestSuiteRunContext runContext, TestCaseRunner testCaseRunner) {
        writeResult(testCaseRunner);
    }

    @Override
    public void afterTestSuite(ProjectRunner projectRunner, ProjectRunContext runContext, TestSuiteRunner testRunner) {
        for (TestCaseRunner testCaseRunner : testRunner.getResults()) {
            writeResult(testCaseRunner);
        }
    }

    private void writeResult(TestCaseRunner testRunner) {
        // LinkedHashMap keeps the keys in the order they are put, so the JSON fields come out in
        // that order.
        Map<String, Object> result = new LinkedHashMap<>();
        // The random UUID is both the result's id and the start of its file name, so each run gets
        // its own file.
        String uuid = UUID.randomUUID().toString();
        String suiteName = testRunner.getTestCase().getTestSuite().getName();
        result.put("uuid", uuid);
        result.put("name", testRunner.getTestCase().getName());
        // For example, suite "Smoke" and case "Login" give "Smoke.Login".
        result.put("fullName", suiteName + "." + testRunner.getTestCase().getName());
        // Any status other than FAILED is written as "passed".
        result.put("status", status(testRunner.getStatus() == TestRunner.Status.FAILED));
        result.put("start", testRunner.getStartTime());
        // Stop is start plus time taken: a start of 1000 and a time taken of 250 give 1250.
        result.put("stop", testRunner.getStartTime() + testRunner.getTimeTaken());
        result.put("labels", List.of(Map.of("name", "suite", "value", suiteName)));
        List<Map<String, Object>> steps = new ArrayList<>();
        for (TestStepResult stepResult : testRunner.getResults()) {
            Map<String, Object> step = new LinkedHashMap<>();
            step.put("name", stepResult.getTestStep().getName());
            step.put("status", status(stepResult.getStatus() == TestStepResult.TestStepStatus.FAILED));
            step.put("start", stepResult.getTimeStamp());
            // Each step's stop is also its timestamp plus its time taken.
            step.put("stop", stepResult.getTimeStamp() + stepResult.getTimeTaken());
            steps.add(step);
        }
        result.put("steps", steps);
        try {
            // The directory is looked up here. If it cannot be created, the IllegalStateException
            // is not caught by this try and leaves the listener callback.
            mapper.writeValue(new File(dataDirectory(), uuid + "-result.json"), result);
        } catch (IOException e) {
            // A failed write is only logged, so that run has no result file and the run itself
            // goes on.
            log.error("Cannot write the Allure result of " + result.get("fullName"), e);
        }
    }

    private static String status(boolean failed) {
        return failed ? "failed" : "passed";
    }

    private File dataDirectory() {
        if (dataDirectory == null) {
            try {
                // The temp directory gets a unique name starting with "allure-results", in the
                // default temporary folder.
                dataDirectory = Files.createTempDirectory("allure-results").toFile();
            } catch (IOException e) {
                throw new IllegalStateException("Cannot create the Allure data directory", e);
            }
        }
        return dataDirectory;
    }
}
