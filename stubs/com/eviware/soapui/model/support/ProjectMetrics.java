package com.eviware.soapui.model.support;

import com.eviware.soapui.model.mock.MockOperation;
import com.eviware.soapui.model.mock.MockService;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.testsuite.TestSuite;

/**
 * Stand-in for the host platform, which this tree extends but does not hold. Counts the
 * project's children as the model holds them; kinds of virtual services the stand-in has no
 * model for count 0.
 */
public class ProjectMetrics {
    private final Project project;

    public ProjectMetrics(Project project) {
        this.project = project;
    }

    public int getTestSuiteCount() {
        return project.getTestSuiteCount();
    }

    public int getTestCaseCount() {
        int count = 0;
        for (TestSuite testSuite : project.getTestSuiteList()) {
            count += testSuite.getTestCaseCount();
        }
        return count;
    }

    public int getTestStepCount() {
        int count = 0;
        for (TestSuite testSuite : project.getTestSuiteList()) {
            count += new TestSuiteMetrics(testSuite).getTestStepCount();
        }
        return count;
    }

    public int getAssertionCount() {
        int count = 0;
        for (TestSuite testSuite : project.getTestSuiteList()) {
            count += new TestSuiteMetrics(testSuite).getAssertionCount();
        }
        return count;
    }

    public int getLoadTestCount() {
        int count = 0;
        for (TestSuite testSuite : project.getTestSuiteList()) {
            count += new TestSuiteMetrics(testSuite).getLoadTestCount();
        }
        return count;
    }

    public int getMockServiceCount() {
        return project.getMockServiceCount();
    }

    public int getMockOperationCount() {
        int count = 0;
        for (MockService<?, ?> mockService : project.getMockServiceList()) {
            count += mockService.getMockOperationCount();
        }
        return count;
    }

    public int getMockResponseCount() {
        int count = 0;
        for (MockService<?, ?> mockService : project.getMockServiceList()) {
            for (MockOperation operation : mockService.getMockOperationList()) {
                count += operation.getMockResponseCount();
            }
        }
        return count;
    }

    public int getRestMockServiceCount() {
        return project.getRestMockServiceCount();
    }

    public int getRestMockActionCount() {
        int count = 0;
        for (MockService<?, ?> mockService : project.getRestMockServiceList()) {
            count += mockService.getMockOperationCount();
        }
        return count;
    }

    public int getRestMockResponseCount() {
        int count = 0;
        for (MockService<?, ?> mockService : project.getRestMockServiceList()) {
            for (MockOperation operation : mockService.getMockOperationList()) {
                count += operation.getMockResponseCount();
            }
        }
        return count;
    }

    public int getJmsMockServiceCount() {
        return 0;
    }

    public int getJmsRouteCount() {
        return 0;
    }

    public int getJmsVirtResponseCount() {
        return 0;
    }

    public int getJdbcMockServiceCount() {
        return 0;
    }

    public int getJdbcOperationCount() {
        return 0;
    }

    public int getJdbcVirtResponseCount() {
        return 0;
    }

    public int getTcpMockServiceCount() {
        return 0;
    }

    public int getTcpOperationCount() {
        return 0;
    }

    public int getTcpVirtResponseCount() {
        return 0;
    }
}
