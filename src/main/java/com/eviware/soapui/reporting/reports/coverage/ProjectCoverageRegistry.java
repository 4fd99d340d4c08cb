/*
 * Keeps one ProjectCoverage per project name in a static map, which the coverage sub-reports read
 * by the name of the project being reported.
 */
package com.eviware.soapui.reporting.reports.coverage;

import com.eviware.soapui.impl.coverage.ProjectCoverage;

import java.util.HashMap;
import java.util.Map;

public class ProjectCoverageRegistry
{
    /**
     * Keyed by the model item's name, so projects with the same name share one slot and a later
     * registration replaces an earlier one.
     */
    private static Map<String,ProjectCoverage> projectCoverageMap = new HashMap<String, ProjectCoverage>();

    public static void registerProjectCoverage( ProjectCoverage projectCoverage )
    {
        if(projectCoverageMap.containsKey( projectCoverage.getModelItem().getName() )) {
            projectCoverageMap.remove( projectCoverage.getModelItem().getName() );
        }
        projectCoverageMap.put( projectCoverage.getModelItem().getName(),projectCoverage );
    }

    public static void removeProjectCoverage( ProjectCoverage projectCoverage )
    {
        projectCoverageMap.remove( projectCoverage.getModelItem().getName() );
    }

    public static ProjectCoverage getProjectCoverage(String name)
    {
        return projectCoverageMap.get(name);
    }
}
