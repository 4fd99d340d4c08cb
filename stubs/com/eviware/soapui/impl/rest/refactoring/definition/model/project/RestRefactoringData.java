package com.eviware.soapui.impl.rest.refactoring.definition.model.project;

import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Part of the in-memory mirror of a REST service used when refactoring its definition.
 */
public interface RestRefactoringData {
    String getName();

    String getDescription();

    RestRefactoringData getParent();

    void setParent(RestRefactoringData parent);

    RestRefactoringResource getParentResource();

    <T extends RestRefactoringData> List<T> getChildList(Class<T> type);

    void add(RestRefactoringData child);
}
