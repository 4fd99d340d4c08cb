package com.eviware.soapui.model.testsuite;

import com.eviware.soapui.model.project.Project;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface ProjectRunContext extends TestRunContext {
    ProjectRunner getTestRunner();

    Project getProject();
}
