package com.eviware.soapui.impl.rest;

import com.eviware.soapui.config.RestMethodConfig;
import com.eviware.soapui.config.RestRequestConfig;
import com.eviware.soapui.config.RestResourceRepresentationConfig;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringParameter;
import com.eviware.soapui.impl.rest.support.OverlayRestParamsPropertyHolder;
import com.eviware.soapui.impl.rest.support.RestParamProperty;
import com.eviware.soapui.impl.rest.support.RestParamsPropertyHolder;
import com.eviware.soapui.impl.rest.support.XmlBeansRestParamsTestPropertyHolder;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.impl.wsdl.MutableTestPropertyHolder;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.MessagePart;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestPropertyListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * An HTTP method of a REST resource, with its parameters, representations and requests, all kept in
 * its config.
 */
public class RestMethod extends AbstractWsdlModelItem<RestMethodConfig> implements Operation, MutableTestPropertyHolder {
    public static final String METHOD_PROPERTY = "method";

    private final List<RestRequest> requests = new ArrayList<>();
    private final List<RestRepresentation> representations = new ArrayList<>();
    private final RestParamsPropertyHolder params;

    public RestMethod(RestMethodConfig config, RestResource resource) {
        super(config, resource, "/rest_method.png");
        params = new XmlBeansRestParamsTestPropertyHolder(this,
                config.getParameters() != null ? config.getParameters() : config.addNewParameters());
        for (RestResourceRepresentationConfig representationConfig : config.getRepresentationList()) {
            RestRepresentation representation = new RestRepresentation(this, RestRepresentation.Type.valueOf(representationConfig.getType()));
            representation.setMediaType(representationConfig.getMediaType());
            representation.setStatus(new ArrayList<>(representationConfig.getStatusList()));
            representations.add(representation);
        }
        for (RestRequestConfig requestConfig : config.getRequestList()) {
            requests.add(new RestRequest(this, requestConfig, false));
        }
    }

    /** Writes the representations and the requests to the config (the parameters are kept there). */
    @Override
    public void beforeSave() {
        getConfig().setRepresentationArray(new RestResourceRepresentationConfig[0]);
        for (RestRepresentation representation : representations) {
            RestResourceRepresentationConfig representationConfig = getConfig().addNewRepresentation();
            representationConfig.setType(representation.getType().name());
            if (representation.getMediaType() != null) {
                representationConfig.setMediaType(representation.getMediaType());
            }
            for (Object status : representation.getStatus()) {
                representationConfig.addStatus(String.valueOf(status));
            }
        }
        for (RestRequest request : requests) {
            request.beforeSave();
        }
    }

    /** Icon path of a method, by its HTTP verb. */
    public static String getIconName(String httpMethod) {
        return "/" + (httpMethod == null ? "get" : httpMethod.toLowerCase(Locale.ROOT)) + "_method.svg";
    }

    public static String getIconName(RestMethod method) {
        return getIconName(method.getMethod() == null ? null : method.getMethod().name());
    }

    /** The HTTP method, kept in the config; GET when none is set. */
    public RestRequestInterface.HttpMethod getMethod() {
        String method = getConfig().getMethod();
        return method == null ? RestRequestInterface.HttpMethod.GET : RestRequestInterface.HttpMethod.valueOf(method);
    }

    public void setMethod(RestRequestInterface.HttpMethod method) {
        RestRequestInterface.HttpMethod old = getMethod();
        getConfig().setMethod(method == null ? null : method.name());
        notifyPropertyChanged(METHOD_PROPERTY, old, method);
    }

    public RestResource getResource() {
        return (RestResource) getParent();
    }

    public RestResource getOperation() {
        return getResource();
    }

    public AbstractRestService getInterface() {
        return getResource() == null ? null : getResource().getInterface();
    }

    public AbstractRestService getService() {
        return getInterface();
    }

    public WsdlProject getProject() {
        return getResource() == null ? null : getResource().getProject();
    }

    // representations

    public RestRepresentation[] getRepresentations() {
        return representations.toArray(new RestRepresentation[0]);
    }

    public RestRepresentation[] getRepresentations(RestRepresentation.Type type, String mediaType) {
        List<RestRepresentation> result = new ArrayList<>();
        for (RestRepresentation representation : representations) {
            if ((type == null || type == representation.getType())
                    && (mediaType == null || mediaType.equals(representation.getMediaType()))) {
                result.add(representation);
            }
        }
        return result.toArray(new RestRepresentation[0]);
    }

    public RestRepresentation addNewRepresentation(RestRepresentation.Type type) {
        RestRepresentation representation = new RestRepresentation(this, type);
        representations.add(representation);
        notifyPropertyChanged("representations", null, representation);
        return representation;
    }

    public void removeRepresentation(RestRepresentation representation) {
        if (representations.remove(representation)) {
            notifyPropertyChanged("representations", representation, null);
            representation.release();
        }
    }

    // requests

    public List<RestRequest> getRequestList() {
        return new ArrayList<>(requests);
    }

    public int getRequestCount() {
        return requests.size();
    }

    public RestRequest getRequestAt(int index) {
        return requests.get(index);
    }

    public RestRequest getRequestByName(String name) {
        for (RestRequest request : requests) {
            if (name != null && name.equals(request.getName())) {
                return request;
            }
        }
        return null;
    }

    public RestRequest addNewRequest(String name) {
        RestRequest request = new RestRequest(this, getConfig().addNewRequest(), false);
        request.setName(name);
        requests.add(request);
        AbstractRestService service = getInterface();
        if (service != null) {
            // a new request goes to its service's first endpoint
            if (service.getEndpoints().length > 0) {
                request.setEndpoint(service.getEndpoints()[0]);
            }
            service.fireRequestAdded(request);
        }
        return request;
    }

    public void removeRequest(RestRequest request) {
        if (requests.remove(request)) {
            AbstractRestService service = getInterface();
            if (service != null) {
                service.fireRequestRemoved(request);
            }
            request.release();
            getConfig().removeRequest(getConfig().getRequestList().indexOf(request.getConfig()));
        }
    }

    public List<? extends ModelItem> getChildren() {
        return getRequestList();
    }

    // Operation

    public String getAction() {
        return getMethod().name();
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

    // parameters

    public RestParamsPropertyHolder getParams() {
        return params;
    }

    /** The resource's parameters (and its parents') overlaid with the method's own. */
    public RestParamsPropertyHolder getOverlayParams() {
        RestResource resource = getResource();
        return resource == null ? params : new OverlayRestParamsPropertyHolder(resource.getParams(), params);
    }

    public RestParamProperty addRefactoringProperty(RestRefactoringParameter parameter) {
        RestParamProperty property = params.addProperty(parameter.getName());
        property.setValue(parameter.getDefaultValue());
        property.setDefaultValue(parameter.getDefaultValue());
        property.setDescription(parameter.getDescription());
        property.setRequired(parameter.isRequired());
        if (parameter.getStyle() != null) {
            property.setStyle(RestParamsPropertyHolder.ParameterStyle.valueOf(parameter.getStyle().toUpperCase(Locale.ROOT)));
        }
        return property;
    }

    public RestParamProperty addProperty(String name) {
        return params.addProperty(name);
    }

    public TestProperty removeProperty(String propertyName) {
        return params.removeProperty(propertyName);
    }

    public TestProperty removeProperty(String propertyName, boolean notify) {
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
        for (RestRequest request : requests) {
            request.release();
        }
        params.release();
        super.release();
    }
}
