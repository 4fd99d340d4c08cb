package com.eviware.soapui.model.testsuite;

import java.util.List;

import com.eviware.soapui.config.TestCaseConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.model.TestModelItem;
import com.eviware.soapui.security.SecurityTest;
import com.eviware.soapui.support.types.StringToObjectMap;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface TestCase extends TestModelItem, ResultContainer, TestRunnable {
    TestSuite getTestSuite();

    TestStep getTestStepAt(int index);

    int getIndexOfTestStep(TestStep testStep);

    int getTestStepCount();

    List<TestStep> getTestStepList();

    TestStep getTestStepByName(String stepName);

    int getTestStepIndexByName(String stepName);

    <T extends TestStep> List<T> getTestStepsOfType(Class<T> stepType);

    void moveTestStep(int index, int offset);

    LoadTest getLoadTestAt(int index);

    LoadTest getLoadTestByName(String loadTestName);

    int getIndexOfLoadTest(LoadTest loadTest);

    int getLoadTestCount();

    List<LoadTest> getLoadTestList();

    TestCaseRunner run(StringToObjectMap context, boolean async);

    void addTestRunListener(TestRunListener listener);

    void removeTestRunListener(TestRunListener listener);

    boolean isDisabled();

    String getLabel();

    List<SecurityTest> getSecurityTestList();

    SecurityTest getSecurityTestByName(String securityTestName);

    int getSecurityTestCount();

    default TestCaseConfig getConfig() {
        return null;
    }

    /**
     * Inserts nothing and gives null in this stub; SoapUI's test cases add a step built from the
     * config at that index and return it.
     */
    default TestStep insertTestStep(TestStepConfig stepConfig, int index) {
        return null;
    }
}
