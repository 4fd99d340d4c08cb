package com.eviware.soapui.model.project;

import java.util.List;

import com.eviware.soapui.impl.AuthRepository.AuthRepository;
import com.eviware.soapui.model.TestModelItem;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.load.LoadTestModelItem;
import com.eviware.soapui.model.mock.GenericMockService;
import com.eviware.soapui.model.mock.MockService;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.model.workspace.Workspace;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface Project extends TestModelItem {
    String DESCRIPTION_PROPERTY = Project.class.getName() + "@description";

    Workspace getWorkspace();

    String getPath();

    boolean isOpen();

    boolean isDisabled();

    int getInterfaceCount();

    Interface<? extends Operation> getInterfaceAt(int index);

    Interface<? extends Operation> getInterfaceByName(String interfaceName);

    Interface<? extends Operation> getInterfaceByTechnicalId(String technicalId);

    List<Interface<? extends Operation>> getInterfaceList();

    int getTestSuiteCount();

    TestSuite getTestSuiteAt(int index);

    TestSuite getTestSuiteByName(String testSuiteName);

    List<? extends TestSuite> getTestSuiteList();

    int getIndexOfTestSuite(TestSuite testSuite);

    int getMockServiceCount();

    MockService getMockServiceAt(int index);

    GenericMockService getMockServiceByName(String mockServiceName);

    List<? extends MockService> getMockServiceList();

    int getRestMockServiceCount();

    MockService getRestMockServiceAt(int index);

    List<? extends MockService> getRestMockServiceList();

    List<LoadTestModelItem> getLoadUITestList();

    void addProjectListener(ProjectListener listener);

    void removeProjectListener(ProjectListener listener);

    void addMockServiceLifecycleListener(MockServiceLifecycleListener listener);

    void removeMockServiceLifecycleListener(MockServiceLifecycleListener listener);

    EndpointStrategy getEndpointStrategy();

    AuthRepository getAuthRepository();

    SaveStatus save() throws java.io.IOException;

    void release();
}
