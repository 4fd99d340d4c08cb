package com.eviware.soapui.model.testsuite;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;

import com.eviware.soapui.model.ModelItem;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface TestProperty extends com.eviware.soapui.tools.ValueHolder {
    String getName();

    String getDescription();

    String getValue();

    String getDefaultValue();

    void setValue(String value);

    boolean isReadOnly();

    QName getType();

    ModelItem getModelItem();

    boolean isRequestPart();

    SchemaType getSchemaType();

    default String getDataType() {
        return null;
    }
}
