package com.eviware.soapui.model.propertyexpansion;

import java.lang.reflect.Method;

import com.eviware.soapui.model.testsuite.TestProperty;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class MutablePropertyExpansionImpl extends PropertyExpansionImpl implements MutablePropertyExpansion {
    private final Object container;
    private final String propertyName;
    private final String stringRep;

    public MutablePropertyExpansionImpl(TestProperty property, String xpath, Object container, String propertyName) {
        this(property, xpath, container, propertyName, false);
    }

    public MutablePropertyExpansionImpl(TestProperty property, String xpath, Object container, String propertyName,
            boolean isXPath) {
        super(property, xpath);
        this.container = container;
        this.propertyName = propertyName;
        this.stringRep = super.toString();
    }

    public void setProperty(TestProperty property) {
        setTestProperty(property);
    }

    public void setXPath(String xpath) {
        setXPathValue(xpath);
    }

    public Object getContainer() {
        return container;
    }

    public String getContainerInfo() {
        return (container == null ? "" : container.getClass().getSimpleName()) + "." + propertyName;
    }

    /**
     * Writes the new expansion string in place of the old one into the container's bean property.
     */
    public void update() throws Exception {
        if (container == null || propertyName == null) {
            return;
        }
        String suffix = Character.toUpperCase(propertyName.charAt(0)) + propertyName.substring(1);
        Method getter = container.getClass().getMethod("get" + suffix);
        Method setter = container.getClass().getMethod("set" + suffix, String.class);
        Object value = getter.invoke(container);
        if (value != null) {
            setter.invoke(container, value.toString().replace(stringRep, toString()));
        }
    }
}
