package com.eviware.soapui.impl.graphql;

import com.eviware.soapui.config.GraphQLBaseRequestConfig;
import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.rest.support.RestParamProperty;
import com.eviware.soapui.impl.rest.support.RestParamsPropertyHolder;
import com.eviware.soapui.impl.rest.support.XmlBeansRestParamsTestPropertyHolder;
import com.eviware.soapui.impl.support.AbstractHttpRequest;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestPropertyListener;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * What GraphQL requests and GraphQL test requests share: operation, query, variables, parameters;
 * the endpoint, query and variables are kept in the config.
 */
public abstract class AbstractGraphQLRequest<C extends GraphQLBaseRequestConfig> extends AbstractHttpRequest<C> {
    public static final String QUERY_PROPERTY = "query";
    public static final String VARIABLES_PROPERTY = "variables";
    private static final ObjectMapper JSON = new ObjectMapper();

    private final RestParamsPropertyHolder params;
    private GraphQLOperation operation;
    private String query;
    private String variables;
    private RestRequestInterface.HttpMethod method = RestRequestInterface.HttpMethod.POST;
    private boolean postQueryString;

    protected AbstractGraphQLRequest(GraphQLOperation operation, C config, String icon, boolean forLoadTest) {
        super(config, operation, icon, forLoadTest);
        this.operation = operation;
        this.params = new XmlBeansRestParamsTestPropertyHolder(this, null);
        if (config != null) {
            super.setEndpoint(config.getEndpoint());
            query = config.getQuery();
            variables = config.getVariables();
        }
    }

    @Override
    public void setEndpoint(String endpoint) {
        super.setEndpoint(endpoint);
        if (getConfig() != null && endpoint != null) {
            getConfig().setEndpoint(endpoint);
        }
    }

    /**
     * The body sent by POST: a JSON object with the query and, when given, the variables (written
     * as they are, so property expansions in them are expanded when the request is sent).
     */
    @Override
    public String getRequestContent() {
        try {
            String body = "{\"query\":" + JSON.writeValueAsString(query == null ? "" : query);
            return body + (variables == null || variables.isBlank() ? "" : ",\"variables\":" + variables) + "}";
        } catch (JsonProcessingException e) {
            throw new IllegalStateException(e);
        }
    }

    public GraphQLOperation getOperation() {
        return operation;
    }

    public void setOperation(GraphQLOperation operation) {
        GraphQLOperation old = this.operation;
        this.operation = operation;
        notifyPropertyChanged("operation", old, operation);
    }

    public GraphQLService getInterface() {
        return operation == null ? null : operation.getInterface();
    }

    public WsdlProject getProject() {
        return operation == null ? null : operation.getProject();
    }

    /** "query" or "mutation", from the operation. */
    public String getType() {
        return operation == null ? null : operation.getType();
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        String old = this.query;
        this.query = query;
        if (getConfig() != null && query != null) {
            getConfig().setQuery(query);
        }
        notifyPropertyChanged(QUERY_PROPERTY, old, query);
    }

    public String getVariables() {
        return variables;
    }

    public void setVariables(String variables) {
        String old = this.variables;
        this.variables = variables;
        if (getConfig() != null && variables != null) {
            getConfig().setVariables(variables);
        }
        notifyPropertyChanged(VARIABLES_PROPERTY, old, variables);
    }

    public RestRequestInterface.HttpMethod getMethod() {
        return method;
    }

    public void setMethod(RestRequestInterface.HttpMethod method) {
        this.method = method;
    }

    /** The endpoint is the whole address of a GraphQL request: no path is added to it. */
    public String getPath() {
        return "";
    }

    public boolean hasRequestBody() {
        return method.hasRequestBody();
    }

    public boolean isPostQueryString() {
        return postQueryString;
    }

    public void setPostQueryString(boolean b) {
        postQueryString = b;
    }

    public String getMediaType() {
        return "application/json";
    }

    public void setMediaType(String mediaType) {
    }

    public String getMultiValueDelimiter() {
        return null;
    }

    public String getResponseContentAsXml() {
        return getResponse() == null ? null : getResponse().getContentAsXml();
    }

    // parameters

    public RestParamsPropertyHolder getParams() {
        return params;
    }

    public RestParamProperty addProperty(String name) {
        return params.addProperty(name);
    }

    public TestProperty removeProperty(String propertyName) {
        return params.removeProperty(propertyName);
    }

    public boolean renameProperty(String name, String newName) {
        return params.renameProperty(name, newName);
    }

    public void moveProperty(String propertyName, int targetIndex) {
        params.moveProperty(propertyName, targetIndex);
    }

    public String[] getPropertyNames() {
        return params.getPropertyNames();
    }

    public void setPropertyValue(String name, String value) {
        params.setPropertyValue(name, value);
    }

    public String getPropertyValue(String name) {
        return params.getPropertyValue(name);
    }

    public RestParamProperty getProperty(String name) {
        return params.getProperty(name);
    }

    public Map<String, TestProperty> getProperties() {
        return params.getProperties();
    }

    public void addTestPropertyListener(TestPropertyListener listener) {
        params.addTestPropertyListener(listener);
    }

    public void removeTestPropertyListener(TestPropertyListener listener) {
        params.removeTestPropertyListener(listener);
    }

    public boolean hasProperty(String name) {
        return params.hasProperty(name);
    }

    public ModelItem getModelItem() {
        return this;
    }

    public int getPropertyCount() {
        return params.getPropertyCount();
    }

    public List<TestProperty> getPropertyList() {
        return params.getPropertyList();
    }

    public RestParamProperty getPropertyAt(int index) {
        return params.getPropertyAt(index);
    }

    public String getPropertiesLabel() {
        return params.getPropertiesLabel();
    }

}
