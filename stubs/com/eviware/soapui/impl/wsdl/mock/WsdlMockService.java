package com.eviware.soapui.impl.wsdl.mock;

import com.eviware.soapui.config.MockOperationConfig;
import com.eviware.soapui.config.MockServiceConfig;
import com.eviware.soapui.impl.support.AbstractHttpMockService;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.mock.MockResult;
import com.eviware.soapui.model.mock.MockRunner;
import com.eviware.soapui.model.project.Project;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A SOAP mock service of a project with its mock operations.
 */
public class WsdlMockService extends AbstractHttpMockService<WsdlMockOperation, MockServiceConfig> {
    public static final String ICON_NAME = "/mockService.gif";

    private final Project project;
    private final List<WsdlMockOperation> mockOperations = new ArrayList<>();

    public WsdlMockService(Project project, MockServiceConfig config) {
        super(config, project, ICON_NAME);
        this.project = project;
        if (config.getPath() != null) {
            setPath(config.getPath());
        }
        for (MockOperationConfig operationConfig : config.getMockOperationList()) {
            WsdlOperation operation = null;
            if (project instanceof WsdlProject && ((WsdlProject) project).getInterfaceByName(operationConfig.getInterface()) != null) {
                operation = (WsdlOperation) ((WsdlProject) project).getInterfaceByName(operationConfig.getInterface())
                        .getOperationByName(operationConfig.getOperation());
            }
            mockOperations.add(buildWsdlMockOperation(operation, operationConfig));
        }
    }

    @Override
    public void setPath(String path) {
        super.setPath(path);
        getConfig().setPath(path);
    }

    /** Starts answering SOAP requests on the service's port and path. */
    public WsdlMockRunner start() throws Exception {
        WsdlMockRunner runner = getMockRunner() instanceof WsdlMockRunner ? (WsdlMockRunner) getMockRunner()
                : new WsdlMockRunner(this);
        runner.start();
        setMockRunner(runner);
        return runner;
    }

    @Override
    public MockRunner start(com.eviware.soapui.impl.wsdl.testcase.WsdlTestRunContext context) throws Exception {
        return start();
    }

    @Override
    public WsdlProject getProject() {
        return project instanceof WsdlProject ? (WsdlProject) project : super.getProject();
    }

    /** The mock operation that mocks the given WSDL operation, or null. */
    public WsdlMockOperation getMockOperation(WsdlOperation operation) {
        for (WsdlMockOperation mockOperation : mockOperations) {
            if (mockOperation.getOperation() == operation) {
                return mockOperation;
            }
        }
        return null;
    }

    public WsdlMockOperation addNewMockOperation(WsdlOperation operation) {
        MockOperationConfig config = getConfig().addNewMockOperation();
        config.setName(operation.getName());
        config.setInterface(operation.getInterface().getName());
        config.setOperation(operation.getName());
        return addNewMockOperation(operation, config);
    }

    protected WsdlMockOperation buildWsdlMockOperation(MockOperationConfig config) {
        return new WsdlMockOperation(this, config);
    }

    protected WsdlMockOperation buildWsdlMockOperation(WsdlOperation operation, MockOperationConfig config) {
        return new WsdlMockOperation(this, config, operation);
    }

    public WsdlMockOperation addNewMockOperation(WsdlOperation operation, MockOperationConfig config) {
        WsdlMockOperation mockOperation = buildWsdlMockOperation(operation, config);
        mockOperations.add(mockOperation);
        fireMockOperationAdded(mockOperation);
        return mockOperation;
    }

    public List<WsdlMockOperation> getMockOperationList() {
        return Collections.unmodifiableList(mockOperations);
    }

    public int getMockOperationCount() {
        return mockOperations.size();
    }

    public WsdlMockOperation getMockOperationAt(int index) {
        return mockOperations.get(index);
    }

    public WsdlMockOperation getMockOperationByName(String name) {
        for (WsdlMockOperation mockOperation : mockOperations) {
            if (name != null && name.equals(mockOperation.getName())) {
                return mockOperation;
            }
        }
        return null;
    }

    public List<? extends ModelItem> getChildren() {
        return getMockOperationList();
    }

    /** Puts a mock operation rebuilt from the given config in place of the old one. */
    public WsdlMockOperation replace(WsdlMockOperation mockOperation, MockOperationConfig config) {
        int index = mockOperations.indexOf(mockOperation);
        WsdlMockOperation replacement = buildWsdlMockOperation(mockOperation.getOperation(), config);
        if (index >= 0) {
            mockOperations.set(index, replacement);
            mockOperation.release();
        } else {
            mockOperations.add(replacement);
        }
        return replacement;
    }

    /** Assertions of mock results are the host's; there are none here. */
    public void applyAssertions(MockResult mockResult) {
    }
}
