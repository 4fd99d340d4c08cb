package com.eviware.soapui.impl.support.http;

import com.eviware.soapui.config.ModelItemConfig;
import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.rest.support.RestParamProperty;
import com.eviware.soapui.impl.rest.support.RestParamsPropertyHolder;
import com.eviware.soapui.impl.rest.support.XmlBeansRestParamsTestPropertyHolder;
import com.eviware.soapui.impl.support.AbstractHttpRequest;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestPropertyListener;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A plain HTTP request (not tied to a REST resource): method, path, media type and parameters.
 */
public abstract class HttpRequest<T extends ModelItemConfig> extends AbstractHttpRequest<T> implements HttpRequestInterface<T> {
    private RestRequestInterface.HttpMethod method = RestRequestInterface.HttpMethod.GET;
    private String path;
    private String mediaType;
    private boolean postQueryString;
    private final RestParamsPropertyHolder params = new XmlBeansRestParamsTestPropertyHolder(this, null);

    protected HttpRequest(T config, ModelItem parent, boolean forLoadTest) {
        super(config, parent, "/http_request.gif", forLoadTest);
    }

    public RestRequestInterface.HttpMethod getMethod() {
        return method;
    }

    public void setMethod(RestRequestInterface.HttpMethod method) {
        this.method = method;
    }

    public boolean hasRequestBody() {
        return method == RestRequestInterface.HttpMethod.POST || method == RestRequestInterface.HttpMethod.PUT
                || method == RestRequestInterface.HttpMethod.PATCH;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public RestParamsPropertyHolder getParams() {
        return params;
    }

    public boolean isPostQueryString() {
        return postQueryString;
    }

    public void setPostQueryString(boolean postQueryString) {
        this.postQueryString = postQueryString;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getMultiValueDelimiter() {
        return null;
    }

    // the request's properties are its parameters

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
