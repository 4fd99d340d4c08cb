package com.eviware.soapui.model.environment;

import com.eviware.soapui.config.ServiceConfig;
import com.eviware.soapui.model.project.Project;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface Environment {
    Project getProject();

    void setProject(Project project);

    void release();

    Service addNewService(String name, ServiceConfig.Type.Enum serviceType);

    void removeService(Service service);

    Service getService(String name, ServiceConfig.Type.Enum serviceType);

    String getName();

    void setName(String name);

    String getId();

    Property addNewProperty(String name, String value);

    void removeProperty(Property property);

    void changePropertyName(String name, String value);

    void moveProperty(String name, int index);

    void setDashboardDbId(Long id);

    Long getDashboardDbId();

    default boolean isDefault() {
        return false;
    }
}
