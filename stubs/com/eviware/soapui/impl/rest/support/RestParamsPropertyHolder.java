package com.eviware.soapui.impl.rest.support;

import com.eviware.soapui.impl.wsdl.MutableTestPropertyHolder;
import com.eviware.soapui.model.testsuite.TestProperty;

import java.util.Map;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface RestParamsPropertyHolder extends MutableTestPropertyHolder, Map<String, TestProperty> {
    enum ParameterStyle {
        MATRIX, HEADER, QUERY, TEMPLATE, PLAIN
    }

    RestParamProperty addProperty(String name);

    RestParamProperty getProperty(String name);

    RestParamProperty getPropertyAt(int index);

    @Override
    RestParamProperty get(Object key);

    void addParameter(RestParamProperty prop);

    int getPropertyIndex(String name);

    void setPropertiesLabel(String propertiesLabel);

    void resetValues();

    void release();
}
