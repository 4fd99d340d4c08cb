package com.eviware.soapui.impl.rest.refactoring.definition.model.project;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Part of the in-memory mirror of a REST service used when refactoring its definition.
 */
public abstract class AbstractRestRefactoringData implements RestRefactoringData {
    private final List<RestRefactoringData> children = new ArrayList<>();
    private RestRefactoringData parent;
    private String name;
    private String description;

    protected AbstractRestRefactoringData(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public RestRefactoringData getParent() {
        return parent;
    }

    public void setParent(RestRefactoringData parent) {
        this.parent = parent;
    }

    public RestRefactoringResource getParentResource() {
        for (RestRefactoringData item = parent; item != null; item = item.getParent()) {
            if (item instanceof RestRefactoringResource) {
                return (RestRefactoringResource) item;
            }
        }
        return null;
    }

    public <T extends RestRefactoringData> List<T> getChildList(Class<T> type) {
        List<T> result = new ArrayList<>();
        for (RestRefactoringData child : children) {
            if (type.isInstance(child)) {
                result.add(type.cast(child));
            }
        }
        return result;
    }

    public void add(RestRefactoringData child) {
        if (child == null) {
            return;
        }
        children.add(child);
        child.setParent(this);
    }

    @Override
    public String toString() {
        return name;
    }
}
