package com.eviware.soapui.impl.coverage;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Told when the coverage of a project has changed.
 */
public interface ProjectCoverageListener {
    void coverageUpdated(ProjectCoverage coverage);
}
