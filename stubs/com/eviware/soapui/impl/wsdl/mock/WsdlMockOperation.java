package com.eviware.soapui.impl.wsdl.mock;

import com.eviware.soapui.config.MockOperationConfig;
import com.eviware.soapui.config.MockResponseConfig;
import com.eviware.soapui.impl.support.AbstractMockOperation;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.mock.dispatch.MockOperationDispatchRegistry;
import com.eviware.soapui.impl.wsdl.mock.dispatch.MockOperationDispatcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A mock operation of a SOAP mock service: the WSDL operation it mocks and its responses.
 */
public class WsdlMockOperation extends AbstractMockOperation<MockOperationConfig, WsdlMockRequest, WsdlMockResponse> {
    public static final String ICON_NAME = "/mockOperation.gif";

    private final WsdlMockService mockService;
    private final List<WsdlMockResponse> mockResponses = new ArrayList<>();
    private WsdlOperation operation;

    public WsdlMockOperation(WsdlMockService mockService, MockOperationConfig config) {
        this(mockService, config, null);
    }

    public WsdlMockOperation(WsdlMockService mockService, MockOperationConfig config, WsdlOperation operation) {
        super(config, mockService, ICON_NAME);
        this.mockService = mockService;
        this.operation = operation;
        for (MockResponseConfig responseConfig : config.getResponseList()) {
            mockResponses.add(buildWsdlMockResponse(responseConfig));
        }
        if (config.getDefaultResponse() != null) {
            super.setDefaultResponse(config.getDefaultResponse());
        }
    }

    @Override
    public void setDefaultResponse(String defaultResponse) {
        getConfig().setDefaultResponse(defaultResponse);
        super.setDefaultResponse(defaultResponse);
    }

    public String getDispatchStyle() {
        return getConfig().getDispatchStyle() == null ? getDefaultDispatcher() : getConfig().getDispatchStyle();
    }

    /** Keeps the style; its dispatcher is built from the dispatch registry on next use. */
    public void setDispatchStyle(String dispatchStyle) {
        getConfig().setDispatchStyle(dispatchStyle);
        setDispatcher(null);
    }

    /** The XPath whose value on a request names the response (XPath dispatch), kept in the config. */
    @Override
    public String getScript() {
        return getConfig().getDispatchPath();
    }

    public void setScript(String script) {
        getConfig().setDispatchPath(script);
    }

    /** The dispatcher of the dispatch style, built on first use. */
    @Override
    public MockOperationDispatcher getDispatcher() {
        if (super.getDispatcher() == null) {
            setDispatcher(MockOperationDispatchRegistry.buildDispatcher(getDispatchStyle(), this));
        }
        return super.getDispatcher();
    }

    protected WsdlMockResponse buildWsdlMockResponse(MockResponseConfig responseConfig) {
        return new WsdlMockResponse(this, responseConfig);
    }

    public boolean isOneWay() {
        return operation != null && operation.isUnidirectional();
    }

    public WsdlMockService getMockService() {
        return mockService;
    }

    public WsdlOperation getOperation() {
        return operation;
    }

    public void setOperation(WsdlOperation operation) {
        this.operation = operation;
    }

    public List<WsdlMockResponse> getMockResponses() {
        return Collections.unmodifiableList(mockResponses);
    }

    public int getMockResponseCount() {
        return mockResponses.size();
    }

    public WsdlMockResponse getMockResponseAt(int index) {
        return mockResponses.get(index);
    }

    public WsdlMockResponse getMockResponseByName(String name) {
        for (WsdlMockResponse response : mockResponses) {
            if (name != null && name.equals(response.getName())) {
                return response;
            }
        }
        return null;
    }

    /** Adds a response, kept in the operation's config, with the operation's sample response as content. */
    public WsdlMockResponse addNewMockResponse(String name, boolean createOptional) {
        MockResponseConfig responseConfig = getConfig().addNewResponse();
        responseConfig.setName(name);
        WsdlMockResponse response = buildWsdlMockResponse(responseConfig);
        mockResponses.add(response);
        if (operation != null && operation.createResponse(createOptional) != null) {
            response.setResponseContent(operation.createResponse(createOptional));
        }
        return response;
    }

    public void removeMockResponse(WsdlMockResponse response) {
        // Removing a response here also releases it, but no listener hears of it.
        int index = mockResponses.indexOf(response);
        if (mockResponses.remove(response)) {
            getConfig().removeResponse(index);
            response.release();
        }
    }
}
