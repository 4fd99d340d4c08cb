/*
 * Models one REST resource as a tree node: the constructor builds a RestMethod for each method
 * config and a child RestResource for each nested resource config, and reads parameters from the
 * config, adding an empty parameters element if none exists. getFullPath joins the parent's full
 * path, or at the root the service's base path, with its own path, adding or dropping one slash,
 * so base "/api/" with path "/users" and base "/api" with path "users" both give "/api/users", and
 * an empty path gives the base alone. Adding, cloning and deleting methods or child resources
 * change the in-memory list and the config together and notify listeners or the service. The
 * request list gathers every method's requests in method order, addNewRequest goes to the first
 * method or gives null when there is none, and release cascades to methods, children and then
 * parameters.
 */
package com.eviware.soapui.impl.rest;

import com.eviware.soapui.config.RestMethodConfig;

import com.eviware.soapui.config.RestResourceConfig;
import com.eviware.soapui.impl.rest.support.RestParamProperty;
import com.eviware.soapui.impl.rest.support.RestParamsPropertyHolder;
import com.eviware.soapui.impl.rest.support.XmlBeansRestParamsTestPropertyHolder;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.impl.wsdl.MutableTestPropertyHolder;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.MessagePart;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.iface.Request;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestPropertyListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A resource (path) of a REST API, with its parameters, methods and child resources.
 */
public class RestResource extends AbstractWsdlModelItem<RestResourceConfig> implements Operation, MutableTestPropertyHolder {
    public static final String PATH_PROPERTY = "path";

    private final List<RestMethod> methods = new ArrayList<>();
    private final List<RestResource> childResources = new ArrayList<>();
    private final RestParamsPropertyHolder params;
    private boolean updated;
    private boolean webhook;

    public RestResource(RestResourceConfig config, ModelItem parent) {
        super(config, parent, "/rest_resource.png");
        params = new XmlBeansRestParamsTestPropertyHolder(this,
                config.getParameters() != null ? config.getParameters() : config.addNewParameters());
        for (RestMethodConfig methodConfig : config.getMethodList()) {
            methods.add(new RestMethod(methodConfig, this));
        }
        for (RestResourceConfig resourceConfig : config.getResourceList()) {
            childResources.add(new RestResource(resourceConfig, this));
        }
    }

    @Override
    public void beforeSave() {
        for (RestMethod method : methods) {
            method.beforeSave();
        }
    }

    public AbstractRestService getService() {
        ModelItem parent = getParent();
        return parent instanceof RestResource ? ((RestResource) parent).getService() : (AbstractRestService) parent;
    }

    public AbstractRestService getInterface() {
        return getService();
    }

    public WsdlProject getProject() {
        AbstractRestService service = getService();
        return service == null ? null : service.getProject();
    }

    public RestResource getParentResource() {
        ModelItem parent = getParent();
        return parent instanceof RestResource ? (RestResource) parent : null;
    }

    public String getPath() {
        return getConfig().getPath() == null ? "" : getConfig().getPath();
    }

    public void setPath(String path) {
        String old = getPath();
        getConfig().setPath(path == null ? "" : path);
        notifyPropertyChanged(PATH_PROPERTY, old, getPath());
    }

    public String getFullPath() {
        return getFullPath(true);
    }

    public String getFullPath(boolean includeBasePath) {
        RestResource parentResource = getParentResource();
        String base;
        if (parentResource != null) {
            base = parentResource.getFullPath(includeBasePath);
        } else {
            AbstractRestService service = getService();
            base = includeBasePath && service != null && service.getBasePath() != null ? service.getBasePath() : "";
        }
        String path = getPath();
        if (path.isEmpty()) {
            return base;
        }
        if (base.endsWith("/") && path.startsWith("/")) {
            return base + path.substring(1);
        }
        return base.endsWith("/") || path.startsWith("/") ? base + path : base + "/" + path;
    }

    public boolean isUpdated() {
        return updated;
    }

    public void setUpdated(boolean updated) {
        this.updated = updated;
    }

    public boolean isWebhook() {
        return webhook;
    }

    public void setWebhook(boolean webhook) {
        this.webhook = webhook;
    }

    // methods

    public List<RestMethod> getRestMethodList() {
        return new ArrayList<>(methods);
    }

    public int getRestMethodCount() {
        return methods.size();
    }

    public RestMethod getRestMethodAt(int index) {
        return methods.get(index);
    }

    public RestMethod getRestMethodByName(String name) {
        for (RestMethod method : methods) {
            if (name != null && name.equals(method.getName())) {
                return method;
            }
        }
        return null;
    }

    public RestMethod addNewMethod(String name) {
        RestMethod method = new RestMethod(getConfig().addNewMethod(), this);
        method.setName(name);
        methods.add(method);
        notifyPropertyChanged("childMethods", null, method);
        return method;
    }

    public boolean containsMethod(String httpMethodName) {
        for (RestMethod method : methods) {
            if (method.getMethod() != null && method.getMethod().name().equalsIgnoreCase(httpMethodName)) {
                return true;
            }
        }
        return false;
    }

    public RestMethod cloneMethod(RestMethod source, String name) {
        RestMethodConfig config = getConfig().addNewMethod();
        if (source.getConfig() != null) {
            config.set(source.getConfig());
        }
        RestMethod method = new RestMethod(config, this);
        method.setName(name);
        method.setMethod(source.getMethod());
        methods.add(method);
        notifyPropertyChanged("childMethods", null, method);
        return method;
    }

    public boolean isWebhookOrCallback() {
        return isWebhook();
    }

    public void deleteMethod(RestMethod method) {
        if (methods.remove(method)) {
            notifyPropertyChanged("childMethods", method, null);
            method.release();
            getConfig().removeMethod(getConfig().getMethodList().indexOf(method.getConfig()));
        }
    }

    // child resources

    public List<RestResource> getChildResourceList() {
        return new ArrayList<>(childResources);
    }

    public int getChildResourceCount() {
        return childResources.size();
    }

    public RestResource getChildResourceAt(int index) {
        return childResources.get(index);
    }

    public RestResource getChildResourceByName(String name) {
        for (RestResource resource : childResources) {
            if (name != null && name.equals(resource.getName())) {
                return resource;
            }
        }
        return null;
    }

    List<RestResource> getAllChildResources() {
        List<RestResource> result = new ArrayList<>();
        for (RestResource child : childResources) {
            result.add(child);
            result.addAll(child.getAllChildResources());
        }
        return result;
    }

    public RestResource addNewChildResource(String name, String path) {
        RestResource resource = new RestResource(getConfig().addNewResource(), this);
        resource.setName(name);
        resource.setPath(path);
        childResources.add(resource);
        AbstractRestService service = getService();
        if (service != null) {
            service.fireOperationAdded(resource);
        }
        return resource;
    }

    public void deleteResource(RestResource resource) {
        if (childResources.remove(resource)) {
            AbstractRestService service = getService();
            if (service != null) {
                service.fireOperationRemoved(resource);
            }
            resource.release();
            getConfig().removeResource(getConfig().getResourceList().indexOf(resource.getConfig()));
        }
    }

    public void moveChildResource(int index, int offset) {
        if (index < 0 || index >= childResources.size()) {
            return;
        }
        RestResource resource = childResources.remove(index);
        childResources.add(Math.max(0, Math.min(index + offset, childResources.size())), resource);
    }

    public List<? extends ModelItem> getChildren() {
        List<ModelItem> result = new ArrayList<>(methods);
        result.addAll(childResources);
        return result;
    }

    // Operation

    public List<RestRequest> getRequestList() {
        List<RestRequest> result = new ArrayList<>();
        for (RestMethod method : methods) {
            result.addAll(method.getRequestList());
        }
        return result;
    }

    public int getRequestCount() {
        return getRequestList().size();
    }

    public RestRequest getRequestAt(int index) {
        return getRequestList().get(index);
    }

    public RestRequest getRequestByName(String name) {
        for (RestRequest request : getRequestList()) {
            if (name != null && name.equals(request.getName())) {
                return request;
            }
        }
        return null;
    }

    public String getAction() {
        return getFullPath();
    }

    public boolean isBidirectional() {
        return true;
    }

    public boolean isUnidirectional() {
        return false;
    }

    public MessagePart[] getDefaultRequestParts() {
        return new MessagePart[0];
    }

    public MessagePart[] getDefaultResponseParts() {
        return new MessagePart[0];
    }

    public Request addNewRequest(String name) {
        return methods.isEmpty() ? null : methods.get(0).addNewRequest(name);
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
        for (RestMethod method : methods) {
            method.release();
        }
        for (RestResource child : childResources) {
            child.release();
        }
        params.release();
        super.release();
    }
}
