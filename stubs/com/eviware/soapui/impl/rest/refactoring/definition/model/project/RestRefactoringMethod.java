package com.eviware.soapui.impl.rest.refactoring.definition.model.project;

import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestRepresentation;
import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.rest.support.RestParamProperty;
import com.eviware.soapui.model.testsuite.TestProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Part of the in-memory mirror of a REST service used when refactoring its definition.
 */
public class RestRefactoringMethod extends AbstractRestRefactoringData {
    private final List<RestRefactoringParameter> parameters = new ArrayList<>();
    private final List<RestRefactoringRepresentationElement> representations = new ArrayList<>();
    private RestRequestInterface.HttpMethod method;

    public RestRefactoringMethod(String name) {
        super(name);
    }

    public RestRefactoringMethod(RestMethod restMethod) {
        super(restMethod.getName());
        setDescription(restMethod.getDescription());
        this.method = restMethod.getMethod();
        for (TestProperty property : restMethod.getPropertyList()) {
            parameters.add(toParameter((RestParamProperty) property));
        }
        for (RestRepresentation representation : restMethod.getRepresentations()) {
            representations.add(new RestRefactoringRepresentationElement(representation));
        }
    }

    static RestRefactoringParameter toParameter(RestParamProperty property) {
        RestRefactoringParameter parameter = new RestRefactoringParameter(property.getName());
        parameter.setDefaultValue(property.getDefaultValue());
        parameter.setDescription(property.getDescription());
        parameter.setRequired(property.getRequired());
        parameter.setStyle(property.getStyle() == null ? null : property.getStyle().name());
        return parameter;
    }

    public RestRequestInterface.HttpMethod getMethod() {
        return method;
    }

    public void setMethod(RestRequestInterface.HttpMethod method) {
        this.method = method;
    }

    public RestRefactoringService getInterface() {
        RestRefactoringResource resource = getParentResource();
        return resource == null ? null : resource.getInterface();
    }

    public List<RestRefactoringParameter> getParameterList() {
        return parameters;
    }

    public void addParameter(RestRefactoringParameter parameter) {
        parameters.add(parameter);
    }

    public List<RestRefactoringRepresentationElement> getRepresentations() {
        return representations;
    }

    public void addRepresentationElement(RestRefactoringRepresentationElement element) {
        representations.add(element);
    }

    public List<RestRefactoringRequest> getRequestList() {
        return getChildList(RestRefactoringRequest.class);
    }
}
