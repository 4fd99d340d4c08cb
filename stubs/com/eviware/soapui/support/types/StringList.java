package com.eviware.soapui.support.types;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlOptions;

import com.eviware.soapui.config.StringListConfig;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A real list of strings that saves to and loads from the StringList config XML.
 */
public class StringList extends ArrayList<String> {
    public StringList() {
    }

    public StringList(int initialCapacity) {
        super(initialCapacity);
    }

    public StringList(String... values) {
        super(Arrays.asList(values));
    }

    public StringList(Object[] values) {
        for (Object value : values) {
            add(value == null ? null : String.valueOf(value));
        }
    }

    public StringList(Collection<?> values) {
        for (Object value : values) {
            add(value == null ? null : String.valueOf(value));
        }
    }

    public void addAll(String[] values) {
        addAll(Arrays.asList(values));
    }

    public String[] toStringArray() {
        return toArray(new String[size()]);
    }

    public boolean containsValue(String value) {
        return contains(value);
    }

    public String toXml() {
        StringListConfig config = StringListConfig.Factory.newInstance();
        config.setEntryArray(toStringArray());
        return config.xmlText();
    }

    public static StringList fromXml(String value) throws XmlException {
        return fromXml(value, null);
    }

    public static StringList fromXml(String value, XmlOptions options) throws XmlException {
        if (value == null || value.trim().isEmpty() || value.equals("null")) {
            return new StringList();
        }
        return new StringList(StringListConfig.Factory.parse(value, options).getEntryArray());
    }
}
