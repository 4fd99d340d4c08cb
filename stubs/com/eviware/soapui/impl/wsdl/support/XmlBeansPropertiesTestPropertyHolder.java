package com.eviware.soapui.impl.wsdl.support;

import com.eviware.soapui.config.PropertiesTypeConfig;
import com.eviware.soapui.config.PropertyConfig;
import com.eviware.soapui.impl.wsdl.MutableTestPropertyHolder;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.RenameableTestProperty;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestPropertyListener;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlString;

import javax.xml.namespace.QName;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class XmlBeansPropertiesTestPropertyHolder implements MutableTestPropertyHolder {
    private final ModelItem modelItem;
    private PropertiesTypeConfig config;
    private final List<PropertiesStepProperty> properties = new ArrayList<>();
    private final List<TestPropertyListener> listeners = new ArrayList<>();
    private String propertiesLabel = "Test Properties";

    public XmlBeansPropertiesTestPropertyHolder(ModelItem modelItem, PropertiesTypeConfig config) {
        this.modelItem = modelItem;
        resetPropertiesConfig(config);
    }

    public void resetPropertiesConfig(PropertiesTypeConfig config) {
        this.config = config;
        properties.clear();
        if (config != null) {
            for (PropertyConfig propertyConfig : config.getPropertyList()) {
                properties.add(new PropertiesStepProperty(propertyConfig));
            }
        }
    }

    public PropertiesTypeConfig getConfig() {
        return config;
    }

    public TestProperty addProperty(String name) {
        PropertyConfig propertyConfig = config.addNewProperty();
        propertyConfig.setName(name);
        PropertiesStepProperty property = new PropertiesStepProperty(propertyConfig);
        properties.add(property);
        for (TestPropertyListener listener : new ArrayList<>(listeners)) {
            listener.propertyAdded(name);
        }
        return property;
    }

    public TestProperty removeProperty(String propertyName) {
        PropertiesStepProperty property = find(propertyName);
        if (property == null) {
            return null;
        }
        int index = properties.indexOf(property);
        properties.remove(index);
        config.removeProperty(index);
        for (TestPropertyListener listener : new ArrayList<>(listeners)) {
            listener.propertyRemoved(propertyName);
        }
        return property;
    }

    public boolean renameProperty(String name, String newName) {
        PropertiesStepProperty property = find(name);
        if (property == null || find(newName) != null) {
            return false;
        }
        property.setName(newName);
        return true;
    }

    public void moveProperty(String propertyName, int targetIndex) {
        PropertiesStepProperty property = find(propertyName);
        if (property == null) {
            return;
        }
        int oldIndex = properties.indexOf(property);
        String value = property.getValue();
        properties.remove(oldIndex);
        config.removeProperty(oldIndex);
        PropertyConfig propertyConfig = config.insertNewProperty(targetIndex);
        propertyConfig.setName(propertyName);
        propertyConfig.setValue(value);
        properties.add(targetIndex, new PropertiesStepProperty(propertyConfig));
        for (TestPropertyListener listener : new ArrayList<>(listeners)) {
            listener.propertyMoved(propertyName, oldIndex, targetIndex);
        }
    }

    private PropertiesStepProperty find(String name) {
        for (PropertiesStepProperty property : properties) {
            if (property.getName().equalsIgnoreCase(name)) {
                return property;
            }
        }
        return null;
    }

    public String[] getPropertyNames() {
        String[] names = new String[properties.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = properties.get(i).getName();
        }
        return names;
    }

    public void setPropertyValue(String name, String value) {
        PropertiesStepProperty property = find(name);
        if (property != null) {
            property.setValue(value);
        }
    }

    public String getPropertyValue(String name) {
        PropertiesStepProperty property = find(name);
        return property == null ? null : property.getValue();
    }

    public TestProperty getProperty(String name) {
        return find(name);
    }

    public Map<String, TestProperty> getProperties() {
        Map<String, TestProperty> result = new LinkedHashMap<>();
        for (PropertiesStepProperty property : properties) {
            result.put(property.getName(), property);
        }
        return result;
    }

    public void addTestPropertyListener(TestPropertyListener listener) {
        listeners.add(listener);
    }

    public void removeTestPropertyListener(TestPropertyListener listener) {
        listeners.remove(listener);
    }

    public boolean hasProperty(String name) {
        return find(name) != null;
    }

    public ModelItem getModelItem() {
        return modelItem;
    }

    public int getPropertyCount() {
        return properties.size();
    }

    public List<TestProperty> getPropertyList() {
        return new ArrayList<>(properties);
    }

    public TestProperty getPropertyAt(int index) {
        return properties.get(index);
    }

    public String getPropertiesLabel() {
        return propertiesLabel;
    }

    public void setPropertiesLabel(String propertiesLabel) {
        this.propertiesLabel = propertiesLabel;
    }

    /** A property kept in its config element. */
    public class PropertiesStepProperty implements RenameableTestProperty {
        private final PropertyConfig propertyConfig;

        public PropertiesStepProperty(PropertyConfig propertyConfig) {
            this.propertyConfig = propertyConfig;
        }

        public PropertyConfig getConfig() {
            return propertyConfig;
        }

        public String getName() {
            return propertyConfig.getName();
        }

        public void setName(String name) {
            String oldName = getName();
            propertyConfig.setName(name);
            for (TestPropertyListener listener : new ArrayList<>(listeners)) {
                listener.propertyRenamed(oldName, name);
            }
        }

        public String getDescription() {
            return null;
        }

        public String getValue() {
            return propertyConfig.getValue();
        }

        public String getDefaultValue() {
            return null;
        }

        public void setValue(String value) {
            String oldValue = getValue();
            propertyConfig.setValue(value);
            firePropertyValueChanged(getName(), oldValue, value);
        }

        public void firePropertyValueChanged(String name, String oldValue, String newValue) {
            for (TestPropertyListener listener : new ArrayList<>(listeners)) {
                listener.propertyValueChanged(name, oldValue, newValue);
            }
        }

        public boolean isReadOnly() {
            return false;
        }

        public QName getType() {
            return XmlString.type.getName();
        }

        public String getDataType() {
            return null;
        }

        public ModelItem getModelItem() {
            return modelItem;
        }

        public boolean isRequestPart() {
            return false;
        }

        public SchemaType getSchemaType() {
            return XmlString.type;
        }
    }
}
