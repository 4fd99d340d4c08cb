/*
 * Models a request of a REST method whose parameters sit in a request-level holder layered on the
 * method's overlay parameters, which setRestMethod resets to the new method's. The verb comes from
 * an explicit setMethod value, else the method's verb, else GET; the path from setPath, else the
 * resource's full path; the media type from the config, else application/json. Every parameter
 * call forwards to the holder, and release frees the holder before the superclass.
 * setRequestHeaders wraps each single header value in a one-item list.
 */
package com.eviware.soapui.impl.rest;

import com.eviware.soapui.config.RestRequestConfig;
import com.eviware.soapui.impl.rest.support.RestParamProperty;
import com.eviware.soapui.impl.rest.support.RestParamsPropertyHolder;
import com.eviware.soapui.impl.rest.support.RestRequestParamsPropertyHolder;
import com.eviware.soapui.impl.support.AbstractHttpRequest;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.teststeps.RestTestRequestStep;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestPropertyListener;
import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.soapui.support.types.StringToStringsMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A request of a REST method: its parameters are the method's, plus media type, path and verb; endpoint,
 * media type and body are kept in its config.
 */
public class RestRequest extends AbstractHttpRequest<RestRequestConfig> implements RestRequestInterface {
    public static final String MEDIA_TYPE_PROPERTY = "mediaType";
    public static final String METHOD_PROPERTY = "method";

    private RestMethod restMethod;
    private RestRequestParamsPropertyHolder params;
    private String path;
    private String multiValueDelimiter;
    private boolean postQueryString;
    private HttpMethod method;

    public RestRequest(RestMethod method, RestRequestConfig config, boolean forLoadTest) {
        super(config, method, "/rest_request.png", forLoadTest);
        this.restMethod = method;
        this.params = new RestRequestParamsPropertyHolder(method == null ? null : method.getOverlayParams(), this);
        if (config.getRequest() != null) {
            setRequestContent(config.getRequest().getStringValue());
        }
    }

    /** Writes the endpoint, media type, body and parameter values to the request's config. */
    @Override
    public void beforeSave() {
        super.beforeSave();
        RestTestRequestStep.writeRequestConfig(this, getConfig());
    }

    public RestMethod getRestMethod() {
        return restMethod;
    }

    public void setRestMethod(RestMethod restMethod) {
        RestMethod old = this.restMethod;
        this.restMethod = restMethod;
        params.resetMethodParams(restMethod.getOverlayParams());
        notifyPropertyChanged("restMethod", old, restMethod);
    }

    public RestResource getResource() {
        return restMethod == null ? null : restMethod.getResource();
    }

    public RestResource getOperation() {
        return getResource();
    }

    public AbstractRestService getInterface() {
        return restMethod == null ? null : restMethod.getInterface();
    }

    public WsdlProject getProject() {
        return restMethod == null ? null : restMethod.getProject();
    }

    public HttpMethod getMethod() {
        return method != null ? method : restMethod == null ? HttpMethod.GET : restMethod.getMethod();
    }

    public void setMethod(HttpMethod method) {
        HttpMethod old = getMethod();
        this.method = method;
        notifyPropertyChanged(METHOD_PROPERTY, old, method);
    }

    public String getMediaType() {
        return getConfig().getMediaType() == null ? "application/json" : getConfig().getMediaType();
    }

    public void setMediaType(String mediaType) {
        String old = getMediaType();
        getConfig().setMediaType(mediaType);
        notifyPropertyChanged(MEDIA_TYPE_PROPERTY, old, mediaType);
    }

    public String getPath() {
        return path != null ? path : getResource() == null ? null : getResource().getFullPath();
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean hasRequestBody() {
        return getMethod().hasRequestBody();
    }

    public boolean isPostQueryString() {
        return postQueryString;
    }

    public void setPostQueryString(boolean b) {
        postQueryString = b;
    }

    public String getMultiValueDelimiter() {
        return multiValueDelimiter;
    }

    public void setMultiValueDelimiter(String multiValueDelimiter) {
        this.multiValueDelimiter = multiValueDelimiter;
    }

    public String getResponseContentAsXml() {
        return getResponse() == null ? null : getResponse().getContentAsXml();
    }

    public RestRepresentation[] getRepresentations(RestRepresentation.Type type) {
        return restMethod == null ? new RestRepresentation[0] : restMethod.getRepresentations(type, null);
    }

    public RestRepresentation[] getRepresentations(RestRepresentation.Type type, String mediaType) {
        return restMethod == null ? new RestRepresentation[0] : restMethod.getRepresentations(type, mediaType);
    }

    public void setRequestHeaders(StringToStringMap headers) {
        StringToStringsMap result = new StringToStringsMap();
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            List<String> values = new ArrayList<>();
            values.add(entry.getValue());
            result.put(entry.getKey(), values);
        }
        setRequestHeaders(result);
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

    @Override
    public void release() {
        params.release();
        super.release();
    }

    public void updateConfig(RestRequestConfig request) {
        setConfig(request);
        loadAttachments(request);
    }
}
