package com.eviware.soapui.support.xml;

import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlObject;

import java.math.BigDecimal;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Reads the child element values of a configuration fragment, with defaults.
 */
public class XmlObjectConfigurationReader {
    private final XmlObject config;

    public XmlObjectConfigurationReader(XmlObject config) {
        this.config = config;
    }

    private String[] values(String name) {
        if (config == null) {
            return new String[0];
        }
        XmlObject[] nodes = config.selectPath("$this/" + name);
        String[] result = new String[nodes.length];
        for (int i = 0; i < nodes.length; i++) {
            XmlCursor cursor = nodes[i].newCursor();
            result[i] = cursor.getTextValue();
            cursor.dispose();
        }
        return result;
    }

    private String value(String name) {
        String[] values = values(name);
        return values.length == 0 ? null : values[0];
    }

    public String readString(String name, String def) {
        String value = value(name);
        return value == null ? def : value;
    }

    public String[] readStrings(String name) {
        return values(name);
    }

    public int readInt(String name, int def) {
        try {
            String value = value(name);
            return value == null ? def : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public long readLong(String name, long def) {
        try {
            String value = value(name);
            return value == null ? def : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public float readFloat(String name, float def) {
        try {
            String value = value(name);
            return value == null ? def : Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public double readDouble(String name, double def) {
        try {
            String value = value(name);
            return value == null ? def : Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public BigDecimal readBigDecimal(String name, BigDecimal def) {
        try {
            String value = value(name);
            return value == null ? def : new BigDecimal(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public boolean readBoolean(String name, boolean def) {
        String value = value(name);
        return value == null ? def : Boolean.parseBoolean(value.trim());
    }

    public Boolean[] readBooleanValues(String name) {
        String[] values = values(name);
        Boolean[] result = new Boolean[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = Boolean.parseBoolean(values[i].trim());
        }
        return result;
    }
}
