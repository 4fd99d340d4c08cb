package com.eviware.soapui.impl.support;

import com.eviware.soapui.config.ModelItemConfig;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.impl.wsdl.mock.dispatch.MockOperationDispatcher;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.mock.GenericMockRequest;
import com.eviware.soapui.model.mock.GenericMockResponse;
import com.eviware.soapui.model.mock.GenericMockService;
import com.eviware.soapui.model.mock.MockOperation;
import com.eviware.soapui.model.mock.MockResult;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestPropertyListener;
import com.eviware.soapui.support.types.StringToStringMap;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * An operation of a mock service: its responses, the default response and the dispatcher that
 * picks one. Operation properties are the subclass's; the base keeps none.
 */
public abstract class AbstractMockOperation<BaseMockOperationConfigType extends ModelItemConfig,
        MockRequestType extends GenericMockRequest, MockResponseType extends GenericMockResponse>
        extends AbstractWsdlModelItem<BaseMockOperationConfigType> implements MockOperation, PropertyChangeListener {
    public static final String DISPATCH_STYLE_PROPERTY = AbstractMockOperation.class.getName() + "@dispatchstyle";
    public static final String DEFAULT_RESPONSE_PROPERTY = AbstractMockOperation.class.getName() + "@defaultresponse";

    private final List<MockResponseType> responses = new ArrayList<>();
    private MockOperationDispatcher dispatcher;
    private String defaultResponse;
    private MockResult lastMockResult;

    protected AbstractMockOperation(BaseMockOperationConfigType config, ModelItem parent, String icon) {
        super(config, parent, icon);
    }

    public GenericMockService getMockService() {
        return (GenericMockService) getParent();
    }

    public Operation getOperation() {
        return null;
    }

    public Interface getInterface() {
        return getOperation() == null ? null : getOperation().getInterface();
    }

    // responses

    public List<MockResponseType> getMockResponses() {
        return Collections.unmodifiableList(responses);
    }

    public int getMockResponseCount() {
        return getMockResponses().size();
    }

    public MockResponseType getMockResponseAt(int index) {
        return getMockResponses().get(index);
    }

    public MockResponseType getMockResponseByName(String name) {
        for (MockResponseType response : getMockResponses()) {
            if (name != null && name.equals(response.getName())) {
                return response;
            }
        }
        return null;
    }

    protected void addMockResponse(MockResponseType response) {
        responses.add(response);
        notifyPropertyChanged("mockResponses", null, response);
    }

    protected void removeMockResponseFromList(MockResponseType response) {
        if (responses.remove(response)) {
            notifyPropertyChanged("mockResponses", response, null);
        }
    }

    public void copyResponsesFrom(MockOperation sourceMockOperation) {
    }

    @Override
    public List<? extends ModelItem> getChildren() {
        return getMockResponses();
    }

    public String getDefaultResponse() {
        return defaultResponse;
    }

    public void setDefaultResponse(String defaultResponse) {
        String old = this.defaultResponse;
        this.defaultResponse = defaultResponse;
        notifyPropertyChanged(DEFAULT_RESPONSE_PROPERTY, old, defaultResponse);
    }

    public MockResult getLastMockResult() {
        return lastMockResult;
    }

    public void setLastMockResult(MockResult lastMockResult) {
        this.lastMockResult = lastMockResult;
    }

    // dispatch

    protected String getDefaultDispatcher() {
        return "SEQUENCE";
    }

    public MockOperationDispatcher getDispatcher() {
        return dispatcher;
    }

    public void setDispatcher(MockOperationDispatcher dispatcher) {
        MockOperationDispatcher old = this.dispatcher;
        this.dispatcher = dispatcher;
        notifyPropertyChanged(DISPATCH_STYLE_PROPERTY, old, dispatcher);
    }

    /** Building a dispatcher from the operation's dispatch style is the subclass's. */
    protected void initializeDispatcher() {
    }

    public String getScriptHelpUrl() {
        return null;
    }

    public String getDefaultAssertableContent() {
        return null;
    }

    public String getAssertablePath() {
        return null;
    }

    public StringToStringMap getAdditionalContextProperties() {
        return new StringToStringMap();
    }

    public void propertyChange(PropertyChangeEvent evt) {
    }

    // operation properties

    public TestProperty addOperationProperty(String name) {
        return null;
    }

    public void addOperationPropertyListener(TestPropertyListener listener) {
    }

    public void removeOperationPropertyListener(TestPropertyListener listener) {
    }

    public TestProperty getOperationProperty(String name) {
        return null;
    }

    public String[] getOperationPropertyNames() {
        return new String[0];
    }

    public List<TestProperty> getOperationPropertyList() {
        return Collections.emptyList();
    }

    public String getOperationPropertyValue(String name) {
        return null;
    }

    public void setOperationPropertyValue(String name, String value) {
    }

    public TestProperty removeOperationProperty(String propertyName) {
        return null;
    }

    public boolean renameOperationProperty(String name, String newName) {
        return false;
    }

    public Map<String, TestProperty> getOperationProperties() {
        return Collections.emptyMap();
    }

    public boolean hasOperationProperty(String name) {
        return false;
    }

    public TestProperty getOperationPropertyAt(int index) {
        return null;
    }

    public int getOperationPropertyCount() {
        return 0;
    }

    public void moveOperationProperty(String propertyName, int targetIndex) {
    }

    @Override
    public void release() {
        responses.clear();
        super.release();
    }
}
