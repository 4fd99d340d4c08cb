package com.eviware.soapui.environmentspec;

import com.eviware.soapui.model.environment.Environment;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: which environment of
 * a project is active, and a temporary override of it (for a test run).
 */
public interface EnvironmentSpecController {
    String getActiveEnvironmentName();

    String getActiveEnvironmentId();

    Environment getActiveEnvironment();

    boolean setActiveEnvironment(Environment environment);

    void overrideActiveEnvironment(String environmentId);

    void reset();

    boolean isActiveEnvironmentOverriden();
}
