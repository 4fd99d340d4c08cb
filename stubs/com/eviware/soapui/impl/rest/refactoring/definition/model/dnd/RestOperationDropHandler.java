package com.eviware.soapui.impl.rest.refactoring.definition.model.dnd;

import com.eviware.soapui.impl.rest.refactoring.definition.model.panels.tree.RestOperationPairs;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringData;

/**
 * Stand-in for a missing part of the refactoring wizard, written from the tree's callers:
 * drag and drop of an old operation onto a new one pairs them.
 */
public class RestOperationDropHandler {
    private final RestOperationPairs operationPairs;

    public RestOperationDropHandler(RestOperationPairs operationPairs) {
        this.operationPairs = operationPairs;
    }

    public boolean canDrop(Object source, Object target) {
        return source != null && target instanceof RestRefactoringData;
    }

    public void drop(Object source, Object target) {
        if (canDrop(source, target)) {
            operationPairs.connect(source, (RestRefactoringData) target);
        }
    }
}
