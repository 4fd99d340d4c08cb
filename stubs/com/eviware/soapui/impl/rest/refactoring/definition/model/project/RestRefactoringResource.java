package com.eviware.soapui.impl.rest.refactoring.definition.model.project;

import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.rest.support.RestParamProperty;
import com.eviware.soapui.model.testsuite.TestProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Part of the in-memory mirror of a REST service used when refactoring its definition.
 */
public class RestRefactoringResource extends AbstractRestRefactoringData {
    private final List<RestRefactoringParameter> parameters = new ArrayList<>();
    private RestRefactoringService service;
    private String path;
    private boolean updated;

    public RestRefactoringResource(String name) {
        super(name);
    }

    public RestRefactoringResource(RestResource resource) {
        super(resource.getName());
        setDescription(resource.getDescription());
        this.path = resource.getPath();
        for (TestProperty property : resource.getPropertyList()) {
            parameters.add(RestRefactoringMethod.toParameter((RestParamProperty) property));
        }
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isUpdated() {
        return updated;
    }

    public void setUpdated(boolean updated) {
        this.updated = updated;
    }

    public RestRefactoringService getInterface() {
        if (service != null) {
            return service;
        }
        RestRefactoringResource parent = getParentResource();
        return parent != null ? parent.getInterface() : getParent() instanceof RestRefactoringService ? (RestRefactoringService) getParent() : null;
    }

    public void setInterface(RestRefactoringService service) {
        this.service = service;
    }

    public List<RestRefactoringParameter> getParameterList() {
        return parameters;
    }

    public void addParameter(RestRefactoringParameter parameter) {
        parameters.add(parameter);
    }

    public List<RestRefactoringResource> getChildResourceList() {
        return getChildList(RestRefactoringResource.class);
    }

    public List<RestRefactoringMethod> getRestMethodList() {
        return getChildList(RestRefactoringMethod.class);
    }
}
