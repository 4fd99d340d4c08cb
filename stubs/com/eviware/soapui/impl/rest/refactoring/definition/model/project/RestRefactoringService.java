package com.eviware.soapui.impl.rest.refactoring.definition.model.project;

import com.eviware.soapui.impl.rest.AbstractRestService;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Part of the in-memory mirror of a REST service used when refactoring its definition.
 */
public class RestRefactoringService extends AbstractRestRefactoringData {
    private final List<String> endpoints = new ArrayList<>();
    private String basePath;
    private String mediaType;

    public RestRefactoringService(String name) {
        super(name);
    }

    public RestRefactoringService(AbstractRestService service) {
        super(service.getName());
        setDescription(service.getDescription());
        this.basePath = service.getBasePath();
    }

    public String getBasePath() {
        return basePath;
    }

    public void setBasePath(String basePath) {
        this.basePath = basePath;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    /** The endpoints the definition names. */
    public List<String> getEndpoints() {
        return endpoints;
    }

    public List<RestRefactoringResource> getOperationList() {
        return getChildList(RestRefactoringResource.class);
    }
}
