package com.eviware.soapui.impl.rest.refactoring.definition.model.project;

import com.eviware.soapui.impl.rest.RestRepresentation;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Part of the in-memory mirror of a REST service used when refactoring its definition.
 */
public class RestRefactoringRepresentationElement {
    private String name;
    private RestRepresentation.Type type;
    private String mediaType;
    private String description;
    private Object statusCode;
    private String sampleContent;

    public RestRefactoringRepresentationElement() {
    }

    public RestRefactoringRepresentationElement(RestRepresentation representation) {
        this.name = representation.getId();
        this.type = representation.getType();
        this.mediaType = representation.getMediaType();
        this.description = representation.getDescription();
        this.statusCode = representation.getStatus() == null || representation.getStatus().isEmpty() ? null : representation.getStatus().get(0);
        this.sampleContent = representation.getSampleContent();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public RestRepresentation.Type getType() {
        return type;
    }

    public void setType(RestRepresentation.Type type) {
        this.type = type;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Object getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(Object statusCode) {
        this.statusCode = statusCode;
    }

    public String getSampleContent() {
        return sampleContent;
    }

    public void setSampleContent(String sampleContent) {
        this.sampleContent = sampleContent;
    }
}
