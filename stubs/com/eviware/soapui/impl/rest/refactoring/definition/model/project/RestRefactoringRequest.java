package com.eviware.soapui.impl.rest.refactoring.definition.model.project;

import com.eviware.soapui.impl.rest.RestRequest;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Part of the in-memory mirror of a REST service used when refactoring its definition.
 */
public class RestRefactoringRequest extends AbstractRestRefactoringData {
    private String mediaType;
    private String requestContent;

    public RestRefactoringRequest(String name) {
        super(name);
    }

    public RestRefactoringRequest(RestRequest request) {
        super(request.getName());
        setDescription(request.getDescription());
        this.mediaType = request.getMediaType();
        this.requestContent = request.getRequestContent();
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getRequestContent() {
        return requestContent;
    }

    public void setRequestContent(String requestContent) {
        this.requestContent = requestContent;
    }

    public RestRefactoringMethod getParentMethod() {
        return getParent() instanceof RestRefactoringMethod ? (RestRefactoringMethod) getParent() : null;
    }
}
