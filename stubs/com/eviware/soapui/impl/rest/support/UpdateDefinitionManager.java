package com.eviware.soapui.impl.rest.support;

import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringService;
import com.eviware.soapui.impl.support.definition.support.ReadyApiXmlException;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Keeps the update options; merging the new definition into the service is host work.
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
    }
}
