package com.eviware.soapui.impl.coverage;

/**
 * Told when the coverage of a project has changed.
 */
public interface ProjectCoverageListener {
    /**
     * Called with the project's coverage after it has changed.
     */
    void coverageUpdated(ProjectCoverage coverage);
}
