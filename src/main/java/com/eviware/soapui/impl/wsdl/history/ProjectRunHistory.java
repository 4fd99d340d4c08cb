/*
 * Indexes project runs by execution id. Each ProjectRun is built from the first test case run that
 * carries its id, and every test case run is then passed on to it for grouping by suite.
 */
package com.eviware.soapui.impl.wsdl.history;

import com.welvitro.ready.db.model.TestRunMetadata;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class ProjectRunHistory implements ModelItemRunHistory<ProjectRun> {
    private Map<String, ProjectRun> projectRunsByExecutionId = new LinkedHashMap<>();

    public Collection<ProjectRun> getTestRuns() {
        return projectRunsByExecutionId.values();
    }

    public ProjectRun getTestRun(String executionId) {
        return projectRunsByExecutionId.get(executionId);
    }

    public void addTestCaseRun(TestRunMetadata projectRunMetadata, TestRunMetadata testSuiteMetadata, TestCaseRun testCaseRun) {
        ProjectRun projectRun = projectRunsByExecutionId.get(testCaseRun.getExecutionId());
        if (projectRun == null) {
            // Run name and baseline come from the first test case run seen for this execution;
            // later runs with other values don't change them.
            projectRun = new ProjectRun(projectRunMetadata, testCaseRun.getRunName(), testCaseRun.isBaseline());
            projectRunsByExecutionId.put(testCaseRun.getExecutionId(), projectRun);
        }
        projectRun.addTestCaseRun(testCaseRun, testSuiteMetadata);
    }
}
