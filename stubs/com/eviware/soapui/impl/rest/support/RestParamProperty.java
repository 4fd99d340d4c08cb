package com.eviware.soapui.impl.rest.support;

import com.eviware.soapui.model.testsuite.TestProperty;

import javax.xml.namespace.QName;
import java.beans.PropertyChangeListener;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface RestParamProperty extends TestProperty, RestParameter {
    String STYLE_PROPERTY = "style";
    String VALUE_PROPERTY = "value";
    String REQUIRED_PROPERTY = "required";
    String DISABLE_URL_ENCODING_PROPERTY = "disableUrlEncoding";

    String getName();

    String getDescription();

    String getValue();

    void setValue(String value);

    String getDefaultValue();

    QName getType();

    String getDataType();

    void setName(String name);

    void setDescription(String description);

    void setDefaultValue(String defaultValue);

    void setType(QName type);

    void setDataType(String dataType);

    RestParamsPropertyHolder.ParameterStyle getStyle();

    void setStyle(RestParamsPropertyHolder.ParameterStyle style);

    void setRequired(boolean required);

    void setOptions(String[] options);

    boolean isDisableUrlEncoding();

    void setDisableUrlEncoding(boolean disable);

    void addPropertyChangeListener(PropertyChangeListener listener);

    void addPropertyChangeListener(String propertyName, PropertyChangeListener listener);

    void removePropertyChangeListener(PropertyChangeListener listener);

    void removePropertyChangeListener(String propertyName, PropertyChangeListener listener);
}
