package com.eviware.soapui.impl.actions;

import com.eviware.soapui.config.RestServiceConfig;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.rest.support.RestParamProperty;
import com.eviware.soapui.impl.rest.support.RestParamsPropertyHolder;
import com.eviware.soapui.impl.rest.support.XmlBeansRestParamsTestPropertyHolder;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.support.ModelItemNamer;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Builds a REST service, resource, method and request in a project from a url.
 */
public class RestServiceBuilder {
    public RestRequest createRestServiceWithMethod(WsdlProject project, String uri, RestRequestInterface.HttpMethod method,
                                                   boolean showDesktopPanel) throws MalformedURLException {
        // This stub ignores showDesktopPanel. In the host platform, a true value opens the panel
        // of the new request.
        RestResource resource = createResource(ModelCreationStrategy.CREATE_NEW_MODEL, project, uri);
        RestMethod restMethod = addNewMethod(ModelCreationStrategy.CREATE_NEW_MODEL, resource, method);
        RestRequest request = addNewRequest(restMethod);
        copyParametersWithDefaultsOnResource(extractParams(uri), restMethod.getParams(), request.getParams());
        return request;
    }

    protected RestResource createResource(ModelCreationStrategy strategy, WsdlProject project, String uri) throws MalformedURLException {
        URL url = new URL(uri);
        String endpoint = url.getProtocol() + "://" + url.getAuthority();
        RestService service = null;
        if (strategy == ModelCreationStrategy.REUSE_MODEL) {
            for (Interface iface : project.getInterfaceList()) {
                if (iface instanceof RestService && java.util.Arrays.asList(iface.getEndpoints()).contains(endpoint)) {
                    service = (RestService) iface;
                }
            }
        }
        if (service == null) {
            service = (RestService) project.addNewInterface(ModelItemNamer.createName(url.getAuthority(), project.getInterfaceList(),
                    ModelItemNamer.NumberSuffixStrategy.SUFFIX_WHEN_CONFLICT_FOUND), "rest");
            service.addEndpoint(endpoint);
        }
        String path = url.getPath() == null || url.getPath().isEmpty() ? "/" : url.getPath();
        if (strategy == ModelCreationStrategy.REUSE_MODEL) {
            RestResource existing = service.getResourceByFullPath(path);
            if (existing != null) {
                return existing;
            }
        }
        return service.addNewResource(path, path);
    }

    protected RestMethod addNewMethod(ModelCreationStrategy strategy, RestResource resource, RestRequestInterface.HttpMethod httpMethod) {
        if (strategy == ModelCreationStrategy.REUSE_MODEL) {
            for (RestMethod method : resource.getRestMethodList()) {
                if (method.getMethod() == httpMethod) {
                    return method;
                }
            }
        }
        RestMethod method = resource.addNewMethod("Method " + (resource.getRestMethodCount() + 1));
        method.setMethod(httpMethod);
        return method;
    }

    protected RestRequest addNewRequest(RestMethod method) {
        return method.addNewRequest("Request " + (method.getRequestCount() + 1));
    }

    /** The query parameters of a url, as parameters. */
    protected RestParamsPropertyHolder extractParams(String uri) {
        RestParamsPropertyHolder params = new XmlBeansRestParamsTestPropertyHolder(null, null);
        int ix = uri == null ? -1 : uri.indexOf('?');
        if (ix >= 0) {
            for (String pair : uri.substring(ix + 1).split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                if (!name.isEmpty()) {
                    RestParamProperty property = params.addProperty(name);
                    property.setStyle(RestParamsPropertyHolder.ParameterStyle.QUERY);
                    property.setValue(eq < 0 ? "" : pair.substring(eq + 1));
                }
            }
        }
        return params;
    }

    protected void copyParametersWithDefaultsOnResource(RestParamsPropertyHolder source, RestParamsPropertyHolder methodParams,
                                                        RestParamsPropertyHolder requestParams) {
        for (TestProperty property : source.getPropertyList()) {
            RestParamProperty param = (RestParamProperty) property;
            RestParamProperty methodParam = methodParams.hasProperty(param.getName()) ? methodParams.getProperty(param.getName())
                    : methodParams.addProperty(param.getName());
            methodParam.setStyle(param.getStyle());
            methodParam.setDefaultValue(param.getValue());
            if (requestParams != null) {
                requestParams.setPropertyValue(param.getName(), param.getValue());
            }
        }
    }
}
