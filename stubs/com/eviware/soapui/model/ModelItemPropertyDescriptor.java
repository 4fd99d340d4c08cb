package com.eviware.soapui.model;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public enum ModelItemPropertyDescriptor {
    NAME("name", "Name"),
    DESCRIPTION("description", "Description");

    private final String name;
    private final String caption;

    ModelItemPropertyDescriptor(String name, String caption) {
        this.name = name;
        this.caption = caption;
    }

    public String getName() {
        return name;
    }

    public String getCaption() {
        return caption;
    }
}
