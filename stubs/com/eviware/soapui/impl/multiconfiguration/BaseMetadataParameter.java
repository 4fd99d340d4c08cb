package com.eviware.soapui.impl.multiconfiguration;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A named metadata value (header, parameter) of an event-driven message.
 */
public class BaseMetadataParameter {
    private String name;
    private String value;

    public BaseMetadataParameter(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void release() {
    }
}
