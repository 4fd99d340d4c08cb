package com.eviware.soapui.impl.wsdl.mock;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.mock.GenericMockResponse;
import com.eviware.soapui.model.mock.GenericMockService;
import com.eviware.soapui.model.mock.MockRunContext;
import com.eviware.soapui.model.mock.MockRunner;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.support.types.StringToObjectMap;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The context of a running mock service: its properties, the service, runner and response.
 */
public class WsdlMockRunContext implements MockRunContext {
    private final StringToObjectMap properties = new StringToObjectMap();
    private final GenericMockService mockService;
    private MockRunner mockRunner;
    private GenericMockResponse mockResponse;

    public WsdlMockRunContext(GenericMockService mockService) {
        this.mockService = mockService;
    }

    @Override
    public GenericMockService getMockService() {
        return mockService;
    }

    @Override
    public GenericMockResponse getMockResponse() {
        return mockResponse;
    }

    public void setMockResponse(GenericMockResponse mockResponse) {
        this.mockResponse = mockResponse;
    }

    @Override
    public MockRunner getMockRunner() {
        return mockRunner;
    }

    public void setMockRunner(MockRunner mockRunner) {
        this.mockRunner = mockRunner;
    }

    @Override
    public void setProperty(String name, Object value) {
        properties.put(name, value);
    }

    @Override
    public boolean hasProperty(String name) {
        return properties.containsKey(name);
    }

    @Override
    public Object getProperty(String name) {
        return properties.get(name);
    }

    @Override
    public Object removeProperty(String name) {
        return properties.remove(name);
    }

    @Override
    public String[] getPropertyNames() {
        return properties.keySet().toArray(new String[0]);
    }

    @Override
    public ModelItem getModelItem() {
        return mockService;
    }

    @Override
    public String expand(String content) {
        return PropertyExpander.expandProperties(this, content);
    }

    @Override
    public StringToObjectMap getProperties() {
        return properties;
    }
}
