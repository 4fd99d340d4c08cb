/*
 * Totals a project run's outcome by counting each test suite runner returned by getResults with
 * one shared TestSuiteResultCounter and adding every per-suite count into a single RunResult.
 */
package com.eviware.soapui.impl.wsdl.history;

import com.eviware.soapui.model.testsuite.ProjectRunner;
import com.eviware.soapui.model.testsuite.TestSuiteRunner;

public class ProjectResultCounter implements ResultCounter<ProjectRunner> {

    private final TestSuiteResultCounter testSuiteResultCounter = new TestSuiteResultCounter();

    @Override
    public RunResult count(ProjectRunner projectRunner) {
        // Starts from all-zero counts, so a project with no suite results yields zeros.
        final RunResult result = new RunResult();
        for (TestSuiteRunner testSuiteRunner : projectRunner.getResults()) {
            RunResult runResult = testSuiteResultCounter.count(testSuiteRunner);
            result.add(runResult);
        }
        return result;
    }
}
