package com.eviware.soapui.model.mock;

import java.util.List;
import java.util.Set;

import com.eviware.soapui.model.TestModelItem;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.project.Project;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Its type parameters name the operation and dispatcher types that callers expect; the members use the plain types.
 */
public interface MockService<O extends MockOperation, D extends GenericMockDispatcher> extends TestModelItem {
    String PATH_PROPERTY = MockService.class.getName() + "@path";
    String PORT_PROPERTY = MockService.class.getName() + "@port";

    Project getProject();

    int getMockOperationCount();

    MockOperation getMockOperationAt(int index);

    MockOperation getMockOperationByName(String name);

    List<? extends MockOperation> getMockOperationList();

    void addMockServiceListener(MockServiceListener listener);

    void removeMockServiceListener(MockServiceListener listener);

    int getPort();

    String getPath();

    MockRunner getMockRunner();

    default Set<Interface> getUsedInterfaces() {
        return new java.util.HashSet<>();
    }

    /** Items that keep a description store it; the default has none. */
    default void setDescription(String description) {
    }
}
