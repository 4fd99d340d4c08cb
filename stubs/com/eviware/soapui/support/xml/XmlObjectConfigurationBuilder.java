package com.eviware.soapui.support.xml;

import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlObject;

import java.math.BigDecimal;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Builds a configuration fragment with one child element per value.
 */
public class XmlObjectConfigurationBuilder {
    private final XmlObject config;
    private final XmlCursor cursor;

    public XmlObjectConfigurationBuilder() {
        config = XmlObject.Factory.newInstance();
        cursor = config.newCursor();
        cursor.toNextToken();
    }

    public XmlObjectConfigurationBuilder add(String name, String value) {
        cursor.insertElementWithText(name, value == null ? "" : value);
        return this;
    }

    public XmlObjectConfigurationBuilder add(String name, String[] values) {
        if (values != null) {
            for (String value : values) {
                add(name, value);
            }
        }
        return this;
    }

    public XmlObjectConfigurationBuilder add(String name, boolean value) {
        return add(name, String.valueOf(value));
    }

    public XmlObjectConfigurationBuilder add(String name, int value) {
        return add(name, String.valueOf(value));
    }

    public XmlObjectConfigurationBuilder add(String name, long value) {
        return add(name, String.valueOf(value));
    }

    public XmlObjectConfigurationBuilder add(String name, float value) {
        return add(name, String.valueOf(value));
    }

    public XmlObjectConfigurationBuilder add(String name, double value) {
        return add(name, String.valueOf(value));
    }

    public XmlObjectConfigurationBuilder add(String name, BigDecimal value) {
        return add(name, value == null ? null : value.toPlainString());
    }

    public XmlObject finish() {
        cursor.dispose();
        return config;
    }
}
