package com.eviware.soapui.model.mock;

import java.util.List;
import java.util.Set;

import com.eviware.soapui.model.TestModelItem;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.project.Project;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface MockService extends TestModelItem {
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
}
