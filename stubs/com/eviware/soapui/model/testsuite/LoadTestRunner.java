package com.eviware.soapui.model.testsuite;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.project.Project;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface LoadTestRunner extends TestRunner {
    LoadTest getLoadTest();

    int getRunningThreadCount();

    float getProgress();

    default ModelItem getModelItem() {
        return null;
    }

    default Project getProject() {
        return null;
    }

    default String getExecutionId() {
        return null;
    }

    default long getTargetExecutionCount() {
        return 0;
    }

    default long getAverageTimeTaken() {
        return 0;
    }

    default double getTps() {
        return 0;
    }

    default long getFailuresCount() {
        return 0;
    }

    default long getAssertionFailuresCount() {
        return 0;
    }

    default int getVUno() {
        return 0;
    }

    default boolean isRunningTestCase(TestCase testCase) {
        return false;
    }

    default boolean isRunningProject(Project project) {
        return false;
    }
}
