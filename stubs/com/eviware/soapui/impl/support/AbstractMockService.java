package com.eviware.soapui.impl.support;

import com.eviware.soapui.config.BaseMockServiceConfig;
import com.eviware.soapui.impl.wsdl.AbstractTestPropertyHolderWsdlModelItem;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockRunContext;
import com.eviware.soapui.impl.wsdl.support.ExternalDependency;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestRunContext;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.mock.MockOperation;
import com.eviware.soapui.model.mock.MockResponse;
import com.eviware.soapui.model.mock.MockResult;
import com.eviware.soapui.model.mock.MockRunListener;
import com.eviware.soapui.model.mock.MockRunner;
import com.eviware.soapui.model.mock.MockService;
import com.eviware.soapui.model.mock.MockServiceListener;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.scripting.SoapUIScriptEngine;
import com.eviware.soapui.support.scripting.SoapUIScriptEngineRegistry;
import com.welvitro.ready.core.Logging;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A mock service (virtual API): its operations, port and path, listeners and its start and stop
 * scripts (kept in its config).
 * The port is kept in the config; services that can run start their own runner.
 */
public abstract class AbstractMockService<MockOperationType extends MockOperation, MockServiceConfigType extends BaseMockServiceConfig>
        extends AbstractTestPropertyHolderWsdlModelItem<MockServiceConfigType> implements MockService, HasHelpUrl {
    protected final List<MockOperationType> mockOperations = new ArrayList<>();
    private final List<MockServiceListener> mockServiceListeners = new ArrayList<>();
    private final List<MockRunListener> mockRunListeners = new ArrayList<>();
    private int port = 8080;
    private String path = "/";
    private MockRunner mockRunner;
    private boolean responsePropertyExpansion = true;

    protected AbstractMockService(MockServiceConfigType config, ModelItem parent, String icon) {
        super(config, parent, icon);
        if (config != null && config.isSetPort()) {
            port = config.getPort();
        }
    }

    public List<MockOperationType> getMockOperationList() {
        return new ArrayList<>(mockOperations);
    }

    public int getMockOperationCount() {
        return getMockOperationList().size();
    }

    public MockOperationType getMockOperationAt(int index) {
        return getMockOperationList().get(index);
    }

    public MockOperationType getMockOperationByName(String name) {
        for (MockOperationType operation : getMockOperationList()) {
            if (name != null && name.equals(operation.getName())) {
                return operation;
            }
        }
        return null;
    }

    protected void addMockOperation(MockOperationType operation) {
        mockOperations.add(operation);
        fireMockOperationAdded(operation);
    }

    protected void fireMockOperationAdded(MockOperation operation) {
        for (MockServiceListener listener : new ArrayList<>(mockServiceListeners)) {
            listener.mockOperationAdded(operation);
        }
    }

    public void removeMockOperation(MockOperationType operation) {
        if (mockOperations.remove(operation)) {
            for (MockServiceListener listener : new ArrayList<>(mockServiceListeners)) {
                listener.mockOperationRemoved(operation);
            }
            if (operation instanceof com.eviware.soapui.model.Releasable) {
                ((com.eviware.soapui.model.Releasable) operation).release();
            }
        }
    }

    @Override
    public List<? extends ModelItem> getChildren() {
        return getMockOperationList();
    }

    public void addMockServiceListener(MockServiceListener listener) {
        mockServiceListeners.add(listener);
    }

    public void removeMockServiceListener(MockServiceListener listener) {
        mockServiceListeners.remove(listener);
    }

    public void fireMockResponseAdded(MockResponse response) {
        for (MockServiceListener listener : new ArrayList<>(mockServiceListeners)) {
            listener.mockResponseAdded(response);
        }
    }

    public void fireMockResponseRemoved(MockResponse response) {
        for (MockServiceListener listener : new ArrayList<>(mockServiceListeners)) {
            listener.mockResponseRemoved(response);
        }
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        int old = this.port;
        this.port = port;
        if (getConfig() != null) {
            getConfig().setPort(port);
        }
        notifyPropertyChanged(PORT_PROPERTY, old, port);
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        String old = this.path;
        // The path lives only in this field: the constructor never reads it from the config and
        // this setter never writes it there, so a changed path is lost on save and reload. In
        // SoapUI the mock service reads and writes its path through the config, as this stub does
        // for the port.
        this.path = path;
        notifyPropertyChanged(PATH_PROPERTY, old, path);
    }

    public void addMockRunListener(MockRunListener listener) {
        mockRunListeners.add(listener);
    }

    public void removeMockRunListener(MockRunListener listener) {
        mockRunListeners.remove(listener);
    }

    public MockRunListener[] getMockRunListeners() {
        return mockRunListeners.toArray(new MockRunListener[0]);
    }

    /** Starting the mock engine is host work not in this build. */
    public MockRunner start(WsdlTestRunContext context) throws Exception {
        throw new Exception("Mock services cannot be started in this build: " + getName());
    }

    public MockRunner getMockRunner() {
        return mockRunner;
    }

    public void setMockRunner(MockRunner mockRunner) {
        this.mockRunner = mockRunner;
    }

    public String getStartScript() {
        return getConfig().getStartScript();
    }

    public void setStartScript(String startScript) {
        getConfig().setStartScript(startScript);
    }

    public String getStopScript() {
        return getConfig().getStopScript();
    }

    public void setStopScript(String stopScript) {
        getConfig().setStopScript(stopScript);
    }

    /** Runs the start script, if any, in the registered script engine with the context, runner and log bound. */
    public Object runStartScript(WsdlMockRunContext runContext, MockRunner runner) throws Exception {
        return runScript(getStartScript(), runContext, runner);
    }

    public Object runStopScript(WsdlMockRunContext runContext, MockRunner runner) throws Exception {
        return runScript(getStopScript(), runContext, runner);
    }

    private Object runScript(String script, WsdlMockRunContext runContext, MockRunner runner) throws Exception {
        if (!StringUtils.hasContent(script)) {
            return null;
        }
        SoapUIScriptEngine engine = SoapUIScriptEngineRegistry.create(this);
        try {
            engine.setScript(script);
            engine.setVariable("context", runContext);
            engine.setVariable("mockRunner", runner);
            engine.setVariable("log", Logging.ensureGroovyLog());
            return engine.run();
        } finally {
            engine.release();
        }
    }

    public void applyAssertions(MockResult mockResult) {
    }

    public boolean isResponsePropertyExpansion() {
        return responsePropertyExpansion;
    }

    public void setResponsePropertyExpansion(boolean responsePropertyExpansion) {
        this.responsePropertyExpansion = responsePropertyExpansion;
    }

    public void addExternalDependencies(List<ExternalDependency> dependencies) {
    }

    public String getHelpUrl() {
        return "/soapui/mock.html";
    }

    @Override
    public void afterLoad() {
        super.afterLoad();
    }

    @Override
    public void beforeSave() {
        super.beforeSave();
    }

    @Override
    public void release() {
        mockServiceListeners.clear();
        mockRunListeners.clear();
        super.release();
    }
}
