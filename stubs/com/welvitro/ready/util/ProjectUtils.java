package com.welvitro.ready.util;

import com.eviware.soapui.config.ProjectConfig;
import com.eviware.soapui.impl.wsdl.WsdlProject;

import java.util.Objects;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: project helpers.
 */
public final class ProjectUtils {
    private ProjectUtils() {
    }

    /** Whether the two configs are of one project: both carry the same project id. */
    public static boolean areSameProjects(ProjectConfig first, ProjectConfig second) {
        if (first == null || second == null) {
            return false;
        }
        return first.getId() != null && Objects.equals(first.getId(), second.getId());
    }

    /** The parameters of the analytics event of a project import: its size and where it came from. */
    public static String[] getParamsForProjectImportEvent(WsdlProject project, String source) {
        return new String[]{
                "Interfaces", String.valueOf(project.getInterfaceCount()),
                "TestSuites", String.valueOf(project.getTestSuiteCount()),
                "Source", source == null ? "" : source};
    }
}
