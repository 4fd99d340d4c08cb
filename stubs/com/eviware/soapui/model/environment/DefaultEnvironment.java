package com.eviware.soapui.model.environment;

import com.eviware.soapui.config.ServiceConfig;
import com.eviware.soapui.model.project.Project;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class DefaultEnvironment implements Environment, EnvironmentEventSupport {
    public static final String NAME = "Default";
    private static final DefaultEnvironment instance = new DefaultEnvironment();
    private Project project;
    private Long dashboardDbId;
    private final java.util.List<ServiceListener> serviceListeners = new java.util.concurrent.CopyOnWriteArrayList<>();

    public static DefaultEnvironment getInstance() {
        return instance;
    }

    public Project getProject() {
        return project;
    }

    public void setProject(Project project) {
        this.project = project;
    }

    public void release() {
    }

    public Service addNewService(String name, ServiceConfig.Type.Enum serviceType) {
        return null;
    }

    public void removeService(Service service) {
    }

    public Service getService(String name, ServiceConfig.Type.Enum serviceType) {
        return null;
    }

    public String getName() {
        return NAME;
    }

    public void setName(String name) {
    }

    public String getId() {
        return NAME;
    }

    public Property addNewProperty(String name, String value) {
        return null;
    }

    public void removeProperty(Property property) {
    }

    public void changePropertyName(String name, String value) {
    }

    public void moveProperty(String name, int index) {
    }

    public void setDashboardDbId(Long id) {
        this.dashboardDbId = id;
    }

    public Long getDashboardDbId() {
        return dashboardDbId;
    }

    public boolean isDefault() {
        return true;
    }

    public void addServiceListener(ServiceListener listener) {
        serviceListeners.add(listener);
    }

    public void removeServiceListener(ServiceListener listener) {
        serviceListeners.remove(listener);
    }

    public void fireEndpointDataChanged(Endpoint endpoint) {
        for (ServiceListener listener : serviceListeners) {
            listener.endpointDataChanged(endpoint);
        }
    }
}
