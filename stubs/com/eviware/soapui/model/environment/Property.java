package com.eviware.soapui.model.environment;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface Property {
    String getName();

    void setName(String name);

    String getValue();

    void setValue(String value);

    Environment getEnvironment();

    void setEnvironment(Environment environment);

    void release();
}
