package com.eviware.soapui.plugins.auto.factories;

import com.eviware.soapui.plugins.SoapUIFactory;

/**
 * Stand-in for the host platform, which this tree extends but does not hold. A factory that makes
 * instances of a plugin class through its no-argument constructor.
 */
public class SimpleSoapUIFactory<T> implements SoapUIFactory<T> {
    private final Class<?> factoryType;
    private final Class<T> objectClass;

    public SimpleSoapUIFactory(Class<?> factoryType, Class<T> objectClass) {
        this.factoryType = factoryType;
        this.objectClass = objectClass;
    }

    public Class<?> getFactoryType() {
        return factoryType;
    }

    public Class<T> getObjectClass() {
        return objectClass;
    }

    protected T create() {
        try {
            return objectClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not create " + objectClass.getName(), e);
        }
    }
}
