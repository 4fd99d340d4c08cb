package com.eviware.soapui.model.support;

import java.lang.reflect.Method;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.testsuite.OperationTestStep;
import com.eviware.soapui.model.testsuite.TestProperty;

/**
 * Stand-in for the host platform, which this tree extends but does not hold. An XPath kept in a
 * bean property of some target object; the XPath applies to the value of a test property.
 */
public class XPathReferenceImpl implements XPathReference {
    private final String label;
    private final TestProperty property;
    private final Object target;
    private final String xpathPropertyName;
    private String xpath;

    public XPathReferenceImpl(String label, TestProperty property, Object target, String xpathPropertyName) {
        this.label = label;
        this.property = property;
        this.target = target;
        this.xpathPropertyName = xpathPropertyName;
        this.xpath = (String) invoke("get", null);
    }

    private Object invoke(String prefix, String value) {
        String suffix = Character.toUpperCase(xpathPropertyName.charAt(0)) + xpathPropertyName.substring(1);
        try {
            if (value == null && "get".equals(prefix)) {
                Method getter = target.getClass().getMethod("get" + suffix);
                getter.setAccessible(true);
                Object result = getter.invoke(target);
                return result == null ? null : result.toString();
            }
            Method setter = target.getClass().getMethod("set" + suffix, String.class);
            setter.setAccessible(true);
            setter.invoke(target, value);
        } catch (ReflectiveOperationException e) {
            // a target without the accessor has no xpath to read or write
        }
        return null;
    }

    public String getLabel() {
        return label;
    }

    public String getXPath() {
        return xpath;
    }

    public void setXPath(String xpath) {
        this.xpath = xpath;
    }

    public TestProperty getProperty() {
        return property;
    }

    public ModelItem getModelItem() {
        return property == null ? null : property.getModelItem();
    }

    public Operation getOperation() {
        ModelItem modelItem = getModelItem();
        return modelItem instanceof OperationTestStep ? ((OperationTestStep) modelItem).getOperation() : null;
    }

    public boolean isRequest() {
        return property != null && property.isRequestPart();
    }

    /** Writes the XPath back into the target. */
    public void update() {
        invoke("set", xpath);
    }
}
