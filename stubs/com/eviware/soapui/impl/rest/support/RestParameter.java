package com.eviware.soapui.impl.rest.support;

import javax.xml.namespace.QName;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface RestParameter {
    String getName();

    String getDescription();

    String getValue();

    void setValue(String value);

    String getDefaultValue();

    QName getType();

    String getDataType();

    boolean getRequired();

    String[] getOptions();
}
