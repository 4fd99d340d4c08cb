package com.eviware.soapui.model.project;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class ProjectFactoryRegistry {
    private static final Map<String, ProjectFactory<?>> factories = new HashMap<>();

    public static ProjectFactory<?> getProjectFactory(String projectType) {
        return factories.get(projectType);
    }

    public static void registerProjectFactory(String projectType, ProjectFactory<?> projectFactory) {
        factories.put(projectType, projectFactory);
    }
}
