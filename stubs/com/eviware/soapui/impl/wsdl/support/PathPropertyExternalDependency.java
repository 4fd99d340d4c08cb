package com.eviware.soapui.impl.wsdl.support;

import com.eviware.soapui.impl.wsdl.teststeps.SimplePathPropertySupport;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class PathPropertyExternalDependency implements ExternalDependency {
    private final SimplePathPropertySupport pathProperty;
    private final Type type;

    public PathPropertyExternalDependency(SimplePathPropertySupport pathProperty) {
        this(pathProperty, Type.FILE);
    }

    public PathPropertyExternalDependency(SimplePathPropertySupport pathProperty, Type type) {
        this.pathProperty = pathProperty;
        this.type = type;
    }

    public SimplePathPropertySupport getPathProperty() {
        return pathProperty;
    }

    @Override
    public String getPath() {
        return pathProperty.getPropertyValue();
    }

    @Override
    public Type getType() {
        return type;
    }

    @Override
    public void updatePath(String path) {
        pathProperty.set(path);
    }
}
