package com.eviware.soapui.model.testsuite;

import java.util.List;

import com.eviware.soapui.model.project.Project;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface ProjectRunner extends TestRunner {
    Project getProject();

    List<TestSuiteRunner> getResults();

    ProjectRunContext getRunContext();
}
