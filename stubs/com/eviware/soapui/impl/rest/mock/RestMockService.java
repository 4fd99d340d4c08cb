package com.eviware.soapui.impl.rest.mock;

import com.eviware.soapui.config.RESTMockActionConfig;
import com.eviware.soapui.config.RESTMockServiceConfig;
import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.support.AbstractHttpMockService;
import com.eviware.soapui.impl.wsdl.mock.dispatch.route.to.live.RouteToLiveClientPool;
import com.eviware.soapui.impl.wsdl.mock.dispatch.route.to.live.RouteToLiveResponseBuilder;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestRunContext;
import com.eviware.soapui.model.mock.MockRunner;
import com.eviware.soapui.model.project.Project;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A REST mock service (virtual REST API): its actions by path and method, kept in its config;
 * started, it answers on its port through a {@link RestMockRunner}.
 */
public class RestMockService extends AbstractHttpMockService<RestMockAction, RESTMockServiceConfig> {
    public static final String ICON_NAME = "/restMockService.gif";

    private RestMockResponse selectedRouteToLiveResponse;

    public RestMockService(Project project, RESTMockServiceConfig config) {
        super(config, project, ICON_NAME);
        if (config.getPath() != null) {
            setPath(config.getPath());
        }
        for (RESTMockActionConfig actionConfig : config.getRestMockActionList()) {
            mockOperations.add(buildRestMockAction(actionConfig));
        }
    }

    @Override
    public void setPath(String path) {
        super.setPath(path);
        getConfig().setPath(path);
    }

    @Override
    public void removeMockOperation(RestMockAction operation) {
        int index = getMockOperationList().indexOf(operation);
        super.removeMockOperation(operation);
        if (index >= 0) {
            getConfig().removeRestMockAction(index);
        }
    }

    /** Starts answering on the service's port and path. */
    public RestMockRunner start() throws Exception {
        RestMockRunner runner = getMockRunner() instanceof RestMockRunner ? (RestMockRunner) getMockRunner()
                : new RestMockRunner(this);
        runner.start();
        setMockRunner(runner);
        return runner;
    }

    @Override
    public MockRunner start(WsdlTestRunContext context) throws Exception {
        return start();
    }

    public RESTMockServiceConfig getMockServiceConfig() {
        return getConfig();
    }

    protected RestMockAction buildRestMockAction(RESTMockActionConfig restActionConfig) {
        return new RestMockAction(this, restActionConfig, (RouteToLiveClientPool) null, (RouteToLiveResponseBuilder) null);
    }

    public RestMockAction addEmptyMockAction(RestRequestInterface.HttpMethod method, String path) {
        RESTMockActionConfig actionConfig = getConfig().addNewRestMockAction();
        actionConfig.setName(path);
        RestMockAction action = buildRestMockAction(actionConfig);
        action.setMethod(method);
        action.setResourcePath(path);
        addMockOperation(action);
        return action;
    }

    public RestMockAction findOrCreateNewOperation(String path, RestRequestInterface.HttpMethod method, String name) {
        for (RestMockAction action : getMockOperationList()) {
            if (action.getMethod() == method && path != null && path.equals(action.getResourcePath())) {
                return action;
            }
        }
        RestMockAction action = addEmptyMockAction(method, path);
        if (name != null) {
            action.setName(name);
        }
        return action;
    }

    public RestMockResponse getSelectedRouteToLiveResponse() {
        return selectedRouteToLiveResponse;
    }

    public void setSelectedRouteToLiveResponse(RestMockResponse response) {
        this.selectedRouteToLiveResponse = response;
    }

    public String getHelpUrl() {
        return "/soapui/rest-mock.html";
    }
}
