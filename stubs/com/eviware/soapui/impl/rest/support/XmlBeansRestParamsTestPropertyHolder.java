package com.eviware.soapui.impl.rest.support;

import com.eviware.soapui.config.RestParameterConfig;
import com.eviware.soapui.config.RestParametersConfig;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestPropertyListener;
import org.apache.xmlbeans.SchemaType;

import javax.xml.namespace.QName;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The parameters of a resource or method, kept in order with their values and listeners, and
 * written to the parameters config it is given (from which it starts).
 */
public class XmlBeansRestParamsTestPropertyHolder extends AbstractMap<String, TestProperty> implements RestParamsPropertyHolder {
    private final ModelItem modelItem;
    private final Object config;
    private final List<RestParamProperty> properties = new ArrayList<>();
    private final List<TestPropertyListener> listeners = new ArrayList<>();
    private String propertiesLabel = "Parameters";

    public XmlBeansRestParamsTestPropertyHolder(ModelItem modelItem, Object config) {
        this.modelItem = modelItem;
        this.config = config;
        if (config instanceof RestParametersConfig) {
            for (RestParameterConfig parameter : ((RestParametersConfig) config).getParameterList()) {
                // Each parameter's type and options are not read from the config here, so they
                // start as xs:string and an empty array in this stub, unlike soapUI, whose
                // parameter takes both from its parameter config.
                XmlBeansRestParamProperty property = new XmlBeansRestParamProperty(parameter.getName());
                property.value = parameter.getValue();
                property.defaultValue = parameter.getDefault();
                property.description = parameter.getDescription();
                property.style = parameter.getStyle() == null ? ParameterStyle.QUERY
                        : ParameterStyle.valueOf(parameter.getStyle().toString());
                property.required = parameter.getRequired();
                property.disableUrlEncoding = parameter.getDisableUrlEncoding();
                properties.add(property);
            }
        }
    }

    /** Writes the parameters to the config this holder was made with, if it has one. */
    private void writeConfig() {
        if (!(config instanceof RestParametersConfig)) {
            return;
        }
        RestParametersConfig parameters = (RestParametersConfig) config;
        parameters.setParameterArray(new RestParameterConfig[0]);
        for (RestParamProperty property : properties) {
            RestParameterConfig parameter = parameters.addNewParameter();
            parameter.setName(property.getName());
            if (property.getValue() != null) {
                parameter.setValue(property.getValue());
            }
            if (property.getDefaultValue() != null) {
                parameter.setDefault(property.getDefaultValue());
            }
            if (property.getDescription() != null) {
                parameter.setDescription(property.getDescription());
            }
            if (property.getStyle() != null) {
                parameter.setStyle(RestParameterConfig.Style.Enum.forString(property.getStyle().name()));
            }
            if (property.getRequired()) {
                parameter.setRequired(true);
            }
            if (property.isDisableUrlEncoding()) {
                parameter.setDisableUrlEncoding(true);
            }
        }
    }

    public Object getConfig() {
        return config;
    }

    public ModelItem getModelItem() {
        return modelItem;
    }

    public RestParamProperty addProperty(String name) {
        RestParamProperty existing = getProperty(name);
        if (existing != null) {
            return existing;
        }
        XmlBeansRestParamProperty property = new XmlBeansRestParamProperty(name);
        properties.add(property);
        writeConfig();
        for (TestPropertyListener listener : new ArrayList<>(listeners)) {
            listener.propertyAdded(name);
        }
        return property;
    }

    public void addParameter(RestParamProperty prop) {
        RestParamProperty property = addProperty(prop.getName());
        property.setValue(prop.getValue());
        property.setDefaultValue(prop.getDefaultValue());
        property.setDescription(prop.getDescription());
        property.setStyle(prop.getStyle());
        property.setType(prop.getType());
        property.setRequired(prop.getRequired());
        property.setOptions(prop.getOptions());
        property.setDisableUrlEncoding(prop.isDisableUrlEncoding());
    }

    public TestProperty removeProperty(String propertyName) {
        RestParamProperty property = getProperty(propertyName);
        if (property != null) {
            properties.remove(property);
            writeConfig();
            for (TestPropertyListener listener : new ArrayList<>(listeners)) {
                listener.propertyRemoved(propertyName);
            }
        }
        return property;
    }

    public boolean renameProperty(String name, String newName) {
        RestParamProperty property = getProperty(name);
        if (property == null || getProperty(newName) != null) {
            return false;
        }
        property.setName(newName);
        for (TestPropertyListener listener : new ArrayList<>(listeners)) {
            listener.propertyRenamed(name, newName);
        }
        return true;
    }

    public void moveProperty(String propertyName, int targetIndex) {
        RestParamProperty property = getProperty(propertyName);
        if (property == null) {
            return;
        }
        int ix = properties.indexOf(property);
        properties.remove(ix);
        properties.add(Math.max(0, Math.min(targetIndex, properties.size())), property);
        writeConfig();
        for (TestPropertyListener listener : new ArrayList<>(listeners)) {
            listener.propertyMoved(propertyName, ix, targetIndex);
        }
    }

    public RestParamProperty getProperty(String name) {
        for (RestParamProperty property : properties) {
            if (property.getName().equals(name)) {
                return property;
            }
        }
        return null;
    }

    public RestParamProperty getPropertyAt(int index) {
        return properties.get(index);
    }

    public int getPropertyIndex(String name) {
        return properties.indexOf(getProperty(name));
    }

    public String[] getPropertyNames() {
        String[] names = new String[properties.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = properties.get(i).getName();
        }
        return names;
    }

    public void setPropertyValue(String name, String value) {
        RestParamProperty property = getProperty(name);
        if (property == null) {
            property = addProperty(name);
        }
        property.setValue(value);
    }

    public String getPropertyValue(String name) {
        RestParamProperty property = getProperty(name);
        return property == null ? null : property.getValue();
    }

    public Map<String, TestProperty> getProperties() {
        Map<String, TestProperty> result = new LinkedHashMap<>();
        for (RestParamProperty property : properties) {
            result.put(property.getName(), property);
        }
        return result;
    }

    public boolean hasProperty(String name) {
        return getProperty(name) != null;
    }

    public int getPropertyCount() {
        return properties.size();
    }

    public List<TestProperty> getPropertyList() {
        return new ArrayList<>(properties);
    }

    public String getPropertiesLabel() {
        return propertiesLabel;
    }

    public void setPropertiesLabel(String propertiesLabel) {
        this.propertiesLabel = propertiesLabel;
    }

    public void addTestPropertyListener(TestPropertyListener listener) {
        listeners.add(listener);
    }

    public void removeTestPropertyListener(TestPropertyListener listener) {
        listeners.remove(listener);
    }

    public void resetValues() {
        for (RestParamProperty property : properties) {
            property.setValue(property.getDefaultValue());
        }
    }

    public void release() {
        listeners.clear();
    }

    @Override
    public Set<Entry<String, TestProperty>> entrySet() {
        return new LinkedHashSet<>(getProperties().entrySet());
    }

    @Override
    public RestParamProperty get(Object key) {
        return key instanceof String ? getProperty((String) key) : null;
    }

    @Override
    public TestProperty put(String key, TestProperty value) {
        TestProperty old = getProperty(key);
        RestParamProperty property = addProperty(key);
        property.setValue(value == null ? null : value.getValue());
        return old;
    }

    @Override
    public TestProperty remove(Object key) {
        return key instanceof String ? removeProperty((String) key) : null;
    }

    @Override
    public int size() {
        return properties.size();
    }

    void fireValueChanged(String name, String oldValue, String newValue) {
        for (TestPropertyListener listener : new ArrayList<>(listeners)) {
            listener.propertyValueChanged(name, oldValue, newValue);
        }
    }

    /**
     * One parameter: name, value, default, style, type and the rest of its settings.
     */
    public class XmlBeansRestParamProperty implements RestParamProperty {
        private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
        private String name;
        private String value;
        private String defaultValue;
        private String description;
        private String dataType;
        private QName type = new QName("http://www.w3.org/2001/XMLSchema", "string");
        private ParameterStyle style = ParameterStyle.QUERY;
        private boolean required;
        private boolean disableUrlEncoding;
        private String[] options = new String[0];

        public XmlBeansRestParamProperty(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            String old = this.name;
            this.name = name;
            writeConfig();
            changeSupport.firePropertyChange("name", old, name);
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            String old = this.value;
            this.value = value;
            writeConfig();
            changeSupport.firePropertyChange(VALUE_PROPERTY, old, value);
            fireValueChanged(name, old, value);
        }

        public String getDefaultValue() {
            return defaultValue;
        }

        public void setDefaultValue(String defaultValue) {
            this.defaultValue = defaultValue;
            writeConfig();
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
            writeConfig();
        }

        public QName getType() {
            return type;
        }

        /**
         * The type is kept only on this object, and writeConfig never stores it, so a holder
         * rebuilt from the same config goes back to xs:string; soapUI stores the type in the
         * parameter config.
         */
        public void setType(QName type) {
            this.type = type;
        }

        public String getDataType() {
            return dataType != null ? dataType : type == null ? null : type.getLocalPart();
        }

        public void setDataType(String dataType) {
            this.dataType = dataType;
        }

        public ParameterStyle getStyle() {
            return style;
        }

        public void setStyle(ParameterStyle style) {
            ParameterStyle old = this.style;
            this.style = style;
            writeConfig();
            changeSupport.firePropertyChange(STYLE_PROPERTY, old, style);
        }

        public boolean getRequired() {
            return required;
        }

        public void setRequired(boolean required) {
            boolean old = this.required;
            this.required = required;
            writeConfig();
            changeSupport.firePropertyChange(REQUIRED_PROPERTY, old, required);
        }

        public String[] getOptions() {
            return options;
        }

        /**
         * Options are likewise held only here and never reach the config in this stub, while
         * soapUI's parameter keeps its options in the parameter config.
         */
        public void setOptions(String[] options) {
            this.options = options == null ? new String[0] : options;
        }

        public boolean isDisableUrlEncoding() {
            return disableUrlEncoding;
        }

        public void setDisableUrlEncoding(boolean disable) {
            boolean old = disableUrlEncoding;
            disableUrlEncoding = disable;
            writeConfig();
            changeSupport.firePropertyChange(DISABLE_URL_ENCODING_PROPERTY, old, disable);
        }

        public boolean isReadOnly() {
            return false;
        }

        public boolean isRequestPart() {
            return false;
        }

        public SchemaType getSchemaType() {
            return null;
        }

        public ModelItem getModelItem() {
            return modelItem;
        }

        public void addPropertyChangeListener(PropertyChangeListener listener) {
            changeSupport.addPropertyChangeListener(listener);
        }

        public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
            changeSupport.addPropertyChangeListener(propertyName, listener);
        }

        public void removePropertyChangeListener(PropertyChangeListener listener) {
            changeSupport.removePropertyChangeListener(listener);
        }

        public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
            changeSupport.removePropertyChangeListener(propertyName, listener);
        }
    }
}
