package com.eviware.soapui.impl.rest.mock;

import com.eviware.soapui.config.RESTMockActionConfig;
import com.eviware.soapui.config.RESTMockResponseConfig;
import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.support.AbstractMockOperation;
import com.eviware.soapui.impl.wsdl.mock.dispatch.MockOperationDispatchRegistry;
import com.eviware.soapui.impl.wsdl.mock.dispatch.ParameterDispatcherContext;
import com.eviware.soapui.impl.wsdl.mock.dispatch.ParameterRuleEngine;
import com.eviware.soapui.impl.wsdl.mock.dispatch.route.to.live.RouteToLiveClientPool;
import com.eviware.soapui.impl.wsdl.mock.dispatch.route.to.live.RouteToLiveResponseBuilder;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * An action (path and method) of a REST mock service, with its responses, dispatch style and
 * default response, all kept in its config; the dispatcher is built from the dispatch style
 * through the dispatch registry.
 */
public class RestMockAction extends AbstractMockOperation<RESTMockActionConfig, RestMockRequest, RestMockResponse> {
    public static final String RESOURCE_PATH_PROPERTY = "resourcePath";
    public static final String ICON_NAME = "/restMockAction.gif";

    private final RouteToLiveClientPool routeToLiveClientPool;
    private final RouteToLiveResponseBuilder routeToLiveResponseBuilder;
    private ParameterRuleEngine parameterRuleEngine;

    public RestMockAction(RestMockService mockService, RESTMockActionConfig config, RouteToLiveClientPool routeToLiveClientPool,
                          RouteToLiveResponseBuilder routeToLiveResponseBuilder) {
        super(config, mockService, ICON_NAME);
        this.routeToLiveClientPool = routeToLiveClientPool;
        this.routeToLiveResponseBuilder = routeToLiveResponseBuilder;
        for (RESTMockResponseConfig responseConfig : config.getResponseList()) {
            addMockResponse(buildRestMockResponse(responseConfig));
        }
        if (config.getDefaultResponse() != null) {
            super.setDefaultResponse(config.getDefaultResponse());
        }
    }

    @Override
    public RestMockService getMockService() {
        return (RestMockService) getParent();
    }

    public RouteToLiveClientPool getRouteToLiveClientPool() {
        return routeToLiveClientPool;
    }

    public RouteToLiveResponseBuilder getRouteToLiveResponseBuilder() {
        return routeToLiveResponseBuilder;
    }

    protected RestMockResponse buildRestMockResponse(RESTMockResponseConfig responseConfig) {
        return new RestMockResponse(this, responseConfig);
    }

    public RestMockResponse addNewMockResponse(String name) {
        RESTMockResponseConfig responseConfig = getConfig().addNewResponse();
        responseConfig.setName(name);
        RestMockResponse response = buildRestMockResponse(responseConfig);
        addMockResponse(response);
        getMockService().fireMockResponseAdded(response);
        return response;
    }

    public void removeMockResponse(RestMockResponse response) {
        int index = getMockResponses().indexOf(response);
        removeMockResponseFromList(response);
        if (index >= 0) {
            getConfig().removeResponse(index);
        }
        getMockService().fireMockResponseRemoved(response);
        response.release();
    }

    public RestRequestInterface.HttpMethod getMethod() {
        return getConfig().getMethod() == null ? RestRequestInterface.HttpMethod.GET
                : RestRequestInterface.HttpMethod.valueOf(getConfig().getMethod());
    }

    public void setMethod(RestRequestInterface.HttpMethod method) {
        RestRequestInterface.HttpMethod old = getMethod();
        getConfig().setMethod(method.name());
        notifyPropertyChanged("method", old, method);
    }

    public String getResourcePath() {
        return getConfig().getResourcePath();
    }

    public void setResourcePath(String resourcePath) {
        String old = getResourcePath();
        getConfig().setResourcePath(resourcePath);
        notifyPropertyChanged(RESOURCE_PATH_PROPERTY, old, resourcePath);
    }

    @Override
    public void setDefaultResponse(String defaultResponse) {
        getConfig().setDefaultResponse(defaultResponse);
        super.setDefaultResponse(defaultResponse);
    }

    public String getDispatchStyle() {
        return getConfig().getDispatchStyle() == null ? getDefaultDispatcher() : getConfig().getDispatchStyle();
    }

    /** Keeps the style and builds its dispatcher from the dispatch registry. */
    public void setDispatchStyle(String dispatchStyle) {
        getConfig().setDispatchStyle(dispatchStyle);
        initializeDispatcher();
    }

    @Override
    protected void initializeDispatcher() {
        if (super.getDispatcher() != null) {
            super.getDispatcher().release();
        }
        setDispatcher(MockOperationDispatchRegistry.buildDispatcher(getDispatchStyle(), this));
    }

    /** The dispatcher of the dispatch style, built on first use. */
    @Override
    public com.eviware.soapui.impl.wsdl.mock.dispatch.MockOperationDispatcher getDispatcher() {
        if (super.getDispatcher() == null) {
            setDispatcher(MockOperationDispatchRegistry.buildDispatcher(getDispatchStyle(), this));
        }
        return super.getDispatcher();
    }

    /** The action's parameter dispatch rules, made on first use. */
    @Override
    public ParameterRuleEngine getParameterRuleEngine(ParameterDispatcherContext context) {
        if (parameterRuleEngine == null) {
            parameterRuleEngine = new ParameterRuleEngine(context);
        }
        return parameterRuleEngine;
    }
}
