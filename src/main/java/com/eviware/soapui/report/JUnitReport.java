package com.eviware.soapui.report;

import com.eviware.soapui.junit.Testcase;
import com.eviware.soapui.junit.Testsuite;
import com.eviware.soapui.junit.TestsuiteDocument;

/**
 * The JUnit-style results of one test suite: a test case entry per test case run, with a
 * failure entry for each failed one.
 */
public class JUnitReport {
    private final TestsuiteDocument testsuiteDoc = TestsuiteDocument.Factory.newInstance();
    private final Testsuite testsuite = testsuiteDoc.addNewTestsuite();
    private int failures;
    private long totalTime;

    public JUnitReport(String testSuiteName) {
        testsuite.setName(testSuiteName);
    }

    public Testcase addTestCase(String name, long timeTaken, String failureMessage) {
        Testcase testcase = testsuite.addNewTestcase();
        testcase.setName(name);
        // timeTaken is in milliseconds and is stored as seconds, so 1500 becomes 1.5.
        testcase.setTime(timeTaken / 1000.0);
        // The suite's total adds up the milliseconds of every test case, including failed ones.
        totalTime += timeTaken;
        if (failureMessage == null) {
            testcase.addNewSuccess();
        } else {
            // Any non-null message marks a failure, even an empty one.
            testcase.addNewFailure().setMessage(failureMessage);
            failures++;
        }
        return testcase;
    }

    public String getTestSuiteName() {
        return testsuite.getName();
    }

    /** Sets the suite's totals and hands back its document. */
    public TestsuiteDocument finishReport() {
        // tests counts every entry added. failures counts only those with a message. errors is
        // always 0.
        testsuite.setTests(testsuite.sizeOfTestcaseArray());
        testsuite.setFailures(failures);
        testsuite.setErrors(0);
        testsuite.setTime(totalTime / 1000.0);
        return testsuiteDoc;
    }
}
