package com.eviware.soapui.model.environment;

import com.eviware.soapui.config.ServiceConfig;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.iface.Request;
import com.eviware.soapui.model.iface.ApiConnection;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.support.ModelSupport;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public final class EnvironmentUtils {
    public static final String DEFAULT_ENVIRONMENT_NAME = "Default environment";

    private static final ServiceConfig.Type.Enum[] SERVICE_TYPES = {ServiceConfig.Type.SOAP, ServiceConfig.Type.REST,
            ServiceConfig.Type.GRAPH_QL, ServiceConfig.Type.G_RPC, ServiceConfig.Type.MESSAGE_DRIVEN};

    private EnvironmentUtils() {
    }

    public static ServiceConfig.Type.Enum[] getServiceTypes() {
        return SERVICE_TYPES.clone();
    }

    /** Maps an interface to the kind of environment service that holds its endpoint. */
    public static ServiceConfig.Type.Enum getInterfaceServiceType(Interface<?> iface) {
        if (iface == null || iface.getInterfaceType() == null) {
            return null;
        }
        String type = iface.getInterfaceType().toLowerCase();
        switch (type) {
            case "wsdl":
                return ServiceConfig.Type.SOAP;
            case "rest":
            case "rest_ex":
                return ServiceConfig.Type.REST;
            case "graphql":
                return ServiceConfig.Type.GRAPH_QL;
            case "grpcservice":
            case "grpc":
                return ServiceConfig.Type.G_RPC;
            case "messagedriven":
                return ServiceConfig.Type.MESSAGE_DRIVEN;
            default:
                return null;
        }
    }

    public static boolean isDefaultEnvironment(Environment environment) {
        return environment == null || environment instanceof DefaultEnvironment || environment.isDefault();
    }

    public static boolean isDefaultEnvironment(String environmentName) {
        return environmentName == null || environmentName.isEmpty() || DEFAULT_ENVIRONMENT_NAME.equals(environmentName)
                || DefaultEnvironment.NAME.equals(environmentName);
    }

    public static String getActiveEnvironmentName(ModelItem modelItem) {
        Environment environment = getActiveEnvironment(modelItem);
        return environment == null ? DEFAULT_ENVIRONMENT_NAME : environment.getName();
    }

    public static Environment getActiveEnvironment(ModelItem modelItem) {
        Project project = modelItem instanceof Project ? (Project) modelItem : ModelSupport.getModelItemProject(modelItem);
        return project instanceof WsdlProject ? ((WsdlProject) project).getActiveEnvironment() : null;
    }

    public static boolean isEnvironmentSelected(ModelItem modelItem) {
        return !isDefaultEnvironment(getActiveEnvironment(modelItem));
    }

    public static Service getService(Environment environment, Interface<?> iface) {
        if (environment == null || iface == null) {
            return null;
        }
        ServiceConfig.Type.Enum type = getInterfaceServiceType(iface);
        return type == null ? null : environment.getService(iface.getName(), type);
    }

    /** The service of the active environment that holds the endpoint of the item's interface. */
    public static Service getActiveEnvironmentService(ModelItem modelItem) {
        Environment environment = getActiveEnvironment(modelItem);
        if (isDefaultEnvironment(environment)) {
            return null;
        }
        return getService(environment, findInterface(modelItem));
    }

    private static Interface<?> findInterface(ModelItem modelItem) {
        Operation operation = null;
        if (modelItem instanceof Request) {
            operation = ((Request) modelItem).getOperation();
        } else if (modelItem instanceof ApiConnection) {
            operation = ((ApiConnection) modelItem).getOperation();
        }
        if (operation != null) {
            return operation.getInterface();
        }
        for (ModelItem item = modelItem; item != null; item = item.getParent()) {
            if (item instanceof Interface) {
                return (Interface<?>) item;
            }
        }
        return null;
    }

    /** Auth profiles are applied by the host's request transports, which the stand-in lacks. */
    public static void applyServiceAuthProfile(WsdlProject project, String serviceName, String authProfileName) {
    }

    /** Notifications go to the host's message bus, which the stand-in lacks. */
    public static void raiseCloneEnvironmentNotification(WsdlProject project, String sourceEnvironmentId,
            String clonedEnvironmentId) {
    }

    public static void raiseInitNewEnvironmentNotification(WsdlProject project, String environmentId) {
    }
}
