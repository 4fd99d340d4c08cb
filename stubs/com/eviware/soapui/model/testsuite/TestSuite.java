package com.eviware.soapui.model.testsuite;

import java.util.List;

import com.eviware.soapui.model.TestModelItem;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.support.types.StringToObjectMap;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface TestSuite extends TestModelItem, ResultContainer, TestRunnable {
    String RUNTYPE_PROPERTY = TestSuite.class.getName() + "@runtype";
    String DISABLED_PROPERTY = TestSuite.class.getName() + "@disabled";

    enum TestSuiteRunType {
        PARALLEL, SEQUENTIAL
    }

    Project getProject();

    int getTestCaseCount();

    TestCase getTestCaseAt(int index);

    TestCase getTestCaseByName(String testCaseName);

    List<? extends TestCase> getTestCaseList();

    int getIndexOfTestCase(TestCase testCase);

    void addTestSuiteListener(TestSuiteListener listener);

    void removeTestSuiteListener(TestSuiteListener listener);

    void addTestSuiteRunListener(TestSuiteRunListener listener);

    void removeTestSuiteRunListener(TestSuiteRunListener listener);

    TestSuiteRunType getRunType();

    TestSuiteRunner run(StringToObjectMap context, boolean async);

    boolean isDisabled();

    String getLabel();

    default boolean isRemoved() {
        return false;
    }
}
