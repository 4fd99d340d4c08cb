package com.eviware.soapui.impl.rest.support;

import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestRepresentation;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringMethod;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringParameter;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringRepresentationElement;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringResource;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringService;
import com.eviware.soapui.impl.support.definition.support.ReadyApiXmlException;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Merges a loaded definition into a REST service: resources are matched by path and methods by
 * HTTP method, parameters by name and representations by type and media type; what the
 * definition adds is added to the service (parameters with their style, default and description),
 * and with the delete options the resources, methods and parameters it no longer has are removed.
 * The base path follows the definition, and with the endpoints option its endpoints are added.
 * Virtual services are not touched here.
 */
public class UpdateDefinitionManager {
    private final RestRefactoringService refactoringService;
    private boolean deleteCustomResources;
    private boolean deleteCustomMethods;
    private boolean deleteCustomParameters;
    private boolean deleteCustomMethodsFromVirt;
    private boolean updateEndpoints;
    private boolean addNewMethodsToVirts;

    public UpdateDefinitionManager(RestRefactoringService refactoringService) {
        this.refactoringService = refactoringService;
    }

    public void setDeleteCustomResources(boolean value) {
        deleteCustomResources = value;
    }

    public void setDeleteCustomMethods(boolean value) {
        deleteCustomMethods = value;
    }

    public void setDeleteCustomParameters(boolean value) {
        deleteCustomParameters = value;
    }

    public void setDeleteCustomMethodsFromVirt(boolean value) {
        deleteCustomMethodsFromVirt = value;
    }

    public void setUpdateEndpoints(boolean value) {
        updateEndpoints = value;
    }

    public void setAddNewMethodsToVirts(boolean value) {
        addNewMethodsToVirts = value;
    }

    public void updateDefinition(AbstractRestService target) throws ReadyApiXmlException {
        if (refactoringService == null) {
            throw new ReadyApiXmlException(ReadyApiXmlException.ExceptionKind.WADL, "No definition to update from");
        }
        if (refactoringService.getBasePath() != null) {
            target.setBasePath(refactoringService.getBasePath());
        }
        if (updateEndpoints) {
            for (String endpoint : refactoringService.getEndpoints()) {
                target.addEndpoint(endpoint);
            }
        }
        List<RestResource> kept = new ArrayList<>();
        for (RestRefactoringResource source : refactoringService.getOperationList()) {
            RestResource resource = findByPath(target.getResourceList(), source.getPath());
            if (resource == null) {
                resource = target.addNewResource(source.getName(), source.getPath());
            }
            kept.add(resource);
            updateResource(resource, source);
        }
        if (deleteCustomResources) {
            for (RestResource resource : target.getResourceList()) {
                if (!kept.contains(resource)) {
                    target.deleteResource(resource);
                }
            }
        }
    }

    private void updateResource(RestResource resource, RestRefactoringResource source) {
        updateParams(resource.getParams(), source.getParameterList());
        List<RestMethod> keptMethods = new ArrayList<>();
        for (RestRefactoringMethod sourceMethod : source.getRestMethodList()) {
            RestMethod method = null;
            for (RestMethod candidate : resource.getRestMethodList()) {
                if (candidate.getMethod() == sourceMethod.getMethod() && !keptMethods.contains(candidate)) {
                    method = candidate;
                    break;
                }
            }
            if (method == null) {
                method = resource.addNewMethod(sourceMethod.getName());
                method.setMethod(sourceMethod.getMethod());
            }
            keptMethods.add(method);
            updateParams(method.getParams(), sourceMethod.getParameterList());
            for (RestRefactoringRepresentationElement sourceRepresentation : sourceMethod.getRepresentations()) {
                if (method.getRepresentations(sourceRepresentation.getType(), sourceRepresentation.getMediaType()).length == 0) {
                    RestRepresentation representation = method.addNewRepresentation(sourceRepresentation.getType());
                    representation.setMediaType(sourceRepresentation.getMediaType());
                    if (sourceRepresentation.getStatusCode() != null) {
                        representation.setStatus(new ArrayList<>(List.of(String.valueOf(sourceRepresentation.getStatusCode()).split("\\s+"))));
                    }
                }
            }
        }
        if (deleteCustomMethods) {
            for (RestMethod method : resource.getRestMethodList()) {
                if (!keptMethods.contains(method)) {
                    resource.deleteMethod(method);
                }
            }
        }
        List<RestResource> keptChildren = new ArrayList<>();
        for (RestRefactoringResource sourceChild : source.getChildResourceList()) {
            RestResource child = findByPath(resource.getChildResourceList(), sourceChild.getPath());
            if (child == null) {
                child = resource.addNewChildResource(sourceChild.getName(), sourceChild.getPath());
            }
            keptChildren.add(child);
            updateResource(child, sourceChild);
        }
        if (deleteCustomResources) {
            for (RestResource child : resource.getChildResourceList()) {
                if (!keptChildren.contains(child)) {
                    resource.deleteResource(child);
                }
            }
        }
    }

    private void updateParams(RestParamsPropertyHolder params, List<RestRefactoringParameter> sourceParams) {
        List<String> names = new ArrayList<>();
        for (RestRefactoringParameter sourceParam : sourceParams) {
            names.add(sourceParam.getName());
            if (!params.hasProperty(sourceParam.getName())) {
                RestParamProperty property = params.addProperty(sourceParam.getName());
                if (sourceParam.getStyle() != null) {
                    property.setStyle(RestParamsPropertyHolder.ParameterStyle.valueOf(sourceParam.getStyle()));
                }
                property.setRequired(sourceParam.isRequired());
                property.setDescription(sourceParam.getDescription());
                property.setDefaultValue(sourceParam.getDefaultValue());
                property.setValue(sourceParam.getDefaultValue());
            }
        }
        if (deleteCustomParameters) {
            for (String name : params.getPropertyNames()) {
                if (!names.contains(name)) {
                    params.removeProperty(name);
                }
            }
        }
    }

    private static RestResource findByPath(List<RestResource> resources, String path) {
        for (RestResource resource : resources) {
            if (resource.getPath().equals(path)) {
                return resource;
            }
        }
        return null;
    }
}
