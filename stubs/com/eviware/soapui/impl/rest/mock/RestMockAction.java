package com.eviware.soapui.impl.rest.mock;

import com.eviware.soapui.config.RESTMockActionConfig;
import com.eviware.soapui.config.RESTMockResponseConfig;
import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.support.AbstractMockOperation;
import com.eviware.soapui.impl.wsdl.mock.dispatch.route.to.live.RouteToLiveClientPool;
import com.eviware.soapui.impl.wsdl.mock.dispatch.route.to.live.RouteToLiveResponseBuilder;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * An action (path and method) of a REST mock service, with its responses.
 */
public class RestMockAction extends AbstractMockOperation<RESTMockActionConfig, RestMockRequest, RestMockResponse> {
    public static final String RESOURCE_PATH_PROPERTY = "resourcePath";
    public static final String ICON_NAME = "/restMockAction.gif";

    private final RouteToLiveClientPool routeToLiveClientPool;
    private final RouteToLiveResponseBuilder routeToLiveResponseBuilder;
    private RestRequestInterface.HttpMethod method = RestRequestInterface.HttpMethod.GET;
    private String resourcePath;

    public RestMockAction(RestMockService mockService, RESTMockActionConfig config, RouteToLiveClientPool routeToLiveClientPool,
                          RouteToLiveResponseBuilder routeToLiveResponseBuilder) {
        super(config, mockService, ICON_NAME);
        this.routeToLiveClientPool = routeToLiveClientPool;
        this.routeToLiveResponseBuilder = routeToLiveResponseBuilder;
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
        RESTMockResponseConfig responseConfig = RESTMockResponseConfig.Factory.newInstance();
        responseConfig.setName(name);
        RestMockResponse response = buildRestMockResponse(responseConfig);
        addMockResponse(response);
        getMockService().fireMockResponseAdded(response);
        return response;
    }

    public void removeMockResponse(RestMockResponse response) {
        removeMockResponseFromList(response);
        getMockService().fireMockResponseRemoved(response);
        response.release();
    }

    public RestRequestInterface.HttpMethod getMethod() {
        return method;
    }

    public void setMethod(RestRequestInterface.HttpMethod method) {
        RestRequestInterface.HttpMethod old = this.method;
        this.method = method;
        notifyPropertyChanged("method", old, method);
    }

    public String getResourcePath() {
        return resourcePath;
    }

    public void setResourcePath(String resourcePath) {
        String old = this.resourcePath;
        this.resourcePath = resourcePath;
        notifyPropertyChanged(RESOURCE_PATH_PROPERTY, old, resourcePath);
    }
}
