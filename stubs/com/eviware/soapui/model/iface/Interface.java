package com.eviware.soapui.model.iface;

import java.util.List;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.project.Project;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface Interface<T extends Operation> extends ModelItem {
    String ENDPOINT_PROPERTY = Interface.class.getName() + "@endpoint";
    String DEFINITION_PROPERTY = Interface.class.getName() + "@definition";
    String UPDATING_PROPERTY = Interface.class.getName() + "@updating";

    String[] getEndpoints();

    void addEndpoint(String endpoint);

    void removeEndpoint(String endpoint);

    void changeEndpoint(String oldEndpoint, String newEndpoint);

    Project getProject();

    int getOperationCount();

    T getOperationAt(int index);

    T getOperationByName(String name);

    List<T> getOperationList();

    void addInterfaceListener(InterfaceListener listener);

    void removeInterfaceListener(InterfaceListener listener);

    String getTechnicalId();

    String getInterfaceType();

    String getType();

    String getDefinition();
}
