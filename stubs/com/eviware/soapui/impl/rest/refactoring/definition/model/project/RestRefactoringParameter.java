package com.eviware.soapui.impl.rest.refactoring.definition.model.project;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Part of the in-memory mirror of a REST service used when refactoring its definition.
 */
public class RestRefactoringParameter {
    private String name;
    private String style;
    private String defaultValue;
    private String description;
    private boolean required;

    public RestRefactoringParameter(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    @Override
    public String toString() {
        return name;
    }
}
