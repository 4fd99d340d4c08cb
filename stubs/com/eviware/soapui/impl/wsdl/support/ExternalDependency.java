package com.eviware.soapui.impl.wsdl.support;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface ExternalDependency {
    enum Type {
        FILE, FOLDER
    }

    String getPath();

    Type getType();

    void updatePath(String path);
}
