package com.eviware.soapui.impl.rest.support;

import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestPropertyListener;
import org.apache.xmlbeans.SchemaType;

import javax.xml.namespace.QName;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A request's view of its method's parameters (resource and method params joined), with values of
 * its own: a parameter the request gave no value shows the method's.
 */
public class RestRequestParamsPropertyHolder extends AbstractMap<String, TestProperty> implements RestParamsPropertyHolder {
    private final RestRequestInterface request;
    private final List<TestPropertyListener> listeners = new ArrayList<>();
    private RestParamsPropertyHolder methodParams;
    private final Map<String, String> values = new HashMap<>();
    private final Map<RestParamProperty, RequestParamProperty> properties = new IdentityHashMap<>();

    public RestRequestParamsPropertyHolder(RestParamsPropertyHolder methodParams, RestRequestInterface request) {
        this.methodParams = methodParams;
        this.request = request;
    }

    public RestParamsPropertyHolder getMethodParams() {
        return methodParams;
    }

    public void resetMethodParams(RestParamsPropertyHolder methodParams) {
        for (TestPropertyListener listener : listeners) {
            this.methodParams.removeTestPropertyListener(listener);
            methodParams.addTestPropertyListener(listener);
        }
        this.methodParams = methodParams;
    }

    public ModelItem getModelItem() {
        return request;
    }

    private RestParamProperty wrap(RestParamProperty property) {
        return property == null ? null : properties.computeIfAbsent(property, RequestParamProperty::new);
    }

    public RestParamProperty addProperty(String name) {
        return wrap(methodParams.addProperty(name));
    }

    public void addParameter(RestParamProperty prop) {
        methodParams.addParameter(prop);
    }

    public TestProperty removeProperty(String name) {
        values.remove(name);
        return methodParams.removeProperty(name);
    }

    public boolean renameProperty(String name, String newName) {
        boolean renamed = methodParams.renameProperty(name, newName);
        if (renamed && values.containsKey(name)) {
            values.put(newName, values.remove(name));
        }
        return renamed;
    }

    public void moveProperty(String name, int targetIndex) {
        methodParams.moveProperty(name, targetIndex);
    }

    public void propertyRenamed(String oldName, String newName) {
        for (TestPropertyListener listener : new ArrayList<>(listeners)) {
            listener.propertyRenamed(oldName, newName);
        }
    }

    public RestParamProperty getProperty(String name) {
        return wrap(methodParams.getProperty(name));
    }

    public RestParamProperty getPropertyAt(int index) {
        return wrap(methodParams.getPropertyAt(index));
    }

    public int getPropertyIndex(String name) {
        return methodParams.getPropertyIndex(name);
    }

    public Map<String, TestProperty> getProperties() {
        Map<String, TestProperty> result = new LinkedHashMap<>();
        for (TestProperty property : getPropertyList()) {
            result.put(property.getName(), property);
        }
        return result;
    }

    public List<TestProperty> getPropertyList() {
        List<TestProperty> result = new ArrayList<>();
        for (TestProperty property : methodParams.getPropertyList()) {
            result.add(wrap((RestParamProperty) property));
        }
        return result;
    }

    public String[] getPropertyNames() {
        return methodParams.getPropertyNames();
    }

    public int getPropertyCount() {
        return methodParams.getPropertyCount();
    }

    public boolean hasProperty(String name) {
        return methodParams.hasProperty(name);
    }

    public void setPropertyValue(String name, String value) {
        RestParamProperty property = getProperty(name);
        (property == null ? addProperty(name) : property).setValue(value);
    }

    public String getPropertyValue(String name) {
        RestParamProperty property = getProperty(name);
        return property == null ? null : property.getValue();
    }

    public String getPropertiesLabel() {
        return methodParams.getPropertiesLabel();
    }

    public void setPropertiesLabel(String propertiesLabel) {
        methodParams.setPropertiesLabel(propertiesLabel);
    }

    public void addTestPropertyListener(TestPropertyListener listener) {
        listeners.add(listener);
        methodParams.addTestPropertyListener(listener);
    }

    public void removeTestPropertyListener(TestPropertyListener listener) {
        listeners.remove(listener);
        methodParams.removeTestPropertyListener(listener);
    }

    public void resetValues() {
        for (TestProperty property : getPropertyList()) {
            ((RestParamProperty) property).setValue(property.getDefaultValue());
        }
    }

    public void release() {
        for (TestPropertyListener listener : listeners) {
            methodParams.removeTestPropertyListener(listener);
        }
        listeners.clear();
    }

    @Override
    public Set<Entry<String, TestProperty>> entrySet() {
        return getProperties().entrySet();
    }

    @Override
    public RestParamProperty get(Object key) {
        return key instanceof String ? getProperty((String) key) : null;
    }

    /** A parameter of the method as this request sees it: the method's settings with the request's value. */
    private class RequestParamProperty implements RestParamProperty {
        private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
        private final RestParamProperty property;

        RequestParamProperty(RestParamProperty property) {
            this.property = property;
        }

        public String getValue() {
            return values.containsKey(getName()) ? values.get(getName()) : property.getValue();
        }

        public void setValue(String value) {
            String old = getValue();
            values.put(getName(), value);
            changeSupport.firePropertyChange(VALUE_PROPERTY, old, value);
            for (TestPropertyListener listener : new ArrayList<>(listeners)) {
                listener.propertyValueChanged(getName(), old, value);
            }
        }

        public ModelItem getModelItem() {
            return request;
        }

        public String getName() {
            return property.getName();
        }

        public void setName(String name) {
            property.setName(name);
        }

        public String getDescription() {
            return property.getDescription();
        }

        public void setDescription(String description) {
            property.setDescription(description);
        }

        public String getDefaultValue() {
            return property.getDefaultValue();
        }

        public void setDefaultValue(String defaultValue) {
            property.setDefaultValue(defaultValue);
        }

        public QName getType() {
            return property.getType();
        }

        public void setType(QName type) {
            property.setType(type);
        }

        public String getDataType() {
            return property.getDataType();
        }

        public void setDataType(String dataType) {
            property.setDataType(dataType);
        }

        public ParameterStyle getStyle() {
            return property.getStyle();
        }

        public void setStyle(ParameterStyle style) {
            property.setStyle(style);
        }

        public boolean getRequired() {
            return property.getRequired();
        }

        public void setRequired(boolean required) {
            property.setRequired(required);
        }

        public String[] getOptions() {
            return property.getOptions();
        }

        public void setOptions(String[] options) {
            property.setOptions(options);
        }

        public boolean isDisableUrlEncoding() {
            return property.isDisableUrlEncoding();
        }

        public void setDisableUrlEncoding(boolean disable) {
            property.setDisableUrlEncoding(disable);
        }

        public boolean isReadOnly() {
            return property.isReadOnly();
        }

        public boolean isRequestPart() {
            return property.isRequestPart();
        }

        public SchemaType getSchemaType() {
            return property.getSchemaType();
        }

        public void addPropertyChangeListener(PropertyChangeListener listener) {
            changeSupport.addPropertyChangeListener(listener);
            property.addPropertyChangeListener(listener);
        }

        public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
            changeSupport.addPropertyChangeListener(propertyName, listener);
            property.addPropertyChangeListener(propertyName, listener);
        }

        public void removePropertyChangeListener(PropertyChangeListener listener) {
            changeSupport.removePropertyChangeListener(listener);
            property.removePropertyChangeListener(listener);
        }

        public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
            changeSupport.removePropertyChangeListener(propertyName, listener);
            property.removePropertyChangeListener(propertyName, listener);
        }
    }
}
