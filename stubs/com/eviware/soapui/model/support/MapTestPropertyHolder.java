package com.eviware.soapui.model.support;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlString;

import com.eviware.soapui.impl.wsdl.MutableTestPropertyHolder;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.RenameableTestProperty;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestPropertyListener;

/**
 * Stand-in for the host platform: a property holder kept in memory (the global properties).
 */
public class MapTestPropertyHolder implements MutableTestPropertyHolder {
    private final ModelItem modelItem;
    private final String label;
    private final Map<String, MapProperty> properties = new LinkedHashMap<>();
    private final List<TestPropertyListener> listeners = new ArrayList<>();

    public MapTestPropertyHolder(ModelItem modelItem, String label) {
        this.modelItem = modelItem;
        this.label = label;
    }

    public TestProperty addProperty(String name) {
        MapProperty property = properties.get(name);
        if (property == null) {
            property = new MapProperty(name);
            properties.put(name, property);
            for (TestPropertyListener listener : new ArrayList<>(listeners)) {
                listener.propertyAdded(name);
            }
        }
        return property;
    }

    public TestProperty removeProperty(String name) {
        MapProperty property = properties.remove(name);
        if (property != null) {
            for (TestPropertyListener listener : new ArrayList<>(listeners)) {
                listener.propertyRemoved(name);
            }
        }
        return property;
    }

    public boolean renameProperty(String name, String newName) {
        MapProperty property = properties.get(name);
        if (property == null || properties.containsKey(newName)) {
            return false;
        }
        List<MapProperty> ordered = new ArrayList<>(properties.values());
        properties.clear();
        property.name = newName;
        for (MapProperty p : ordered) {
            properties.put(p.name, p);
        }
        for (TestPropertyListener listener : new ArrayList<>(listeners)) {
            listener.propertyRenamed(name, newName);
        }
        return true;
    }

    public void moveProperty(String name, int targetIndex) {
        MapProperty property = properties.get(name);
        if (property == null) {
            return;
        }
        List<MapProperty> ordered = new ArrayList<>(properties.values());
        int oldIndex = ordered.indexOf(property);
        ordered.remove(property);
        ordered.add(Math.max(0, Math.min(targetIndex, ordered.size())), property);
        properties.clear();
        for (MapProperty p : ordered) {
            properties.put(p.name, p);
        }
        for (TestPropertyListener listener : new ArrayList<>(listeners)) {
            listener.propertyMoved(name, oldIndex, targetIndex);
        }
    }

    public String[] getPropertyNames() {
        return properties.keySet().toArray(new String[0]);
    }

    public void setPropertyValue(String name, String value) {
        TestProperty property = properties.get(name);
        if (property == null) {
            property = addProperty(name);
        }
        property.setValue(value);
    }

    public String getPropertyValue(String name) {
        TestProperty property = properties.get(name);
        return property == null ? null : property.getValue();
    }

    public TestProperty getProperty(String name) {
        return properties.get(name);
    }

    public Map<String, TestProperty> getProperties() {
        return new LinkedHashMap<>(properties);
    }

    public List<TestProperty> getPropertyList() {
        return new ArrayList<>(properties.values());
    }

    public void addTestPropertyListener(TestPropertyListener listener) {
        listeners.add(listener);
    }

    public void removeTestPropertyListener(TestPropertyListener listener) {
        listeners.remove(listener);
    }

    public boolean hasProperty(String name) {
        return properties.containsKey(name);
    }

    public ModelItem getModelItem() {
        return modelItem;
    }

    public int getPropertyCount() {
        return properties.size();
    }

    public TestProperty getPropertyAt(int index) {
        return new ArrayList<>(properties.values()).get(index);
    }

    public String getPropertiesLabel() {
        return label;
    }

    private class MapProperty implements RenameableTestProperty {
        private String name;
        private String value;

        MapProperty(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setName(String newName) {
            renameProperty(name, newName);
        }

        public String getDescription() {
            return null;
        }

        public String getValue() {
            return value;
        }

        public String getDefaultValue() {
            return null;
        }

        public void setValue(String newValue) {
            String old = value;
            value = newValue;
            for (TestPropertyListener listener : new ArrayList<>(listeners)) {
                listener.propertyValueChanged(name, old, newValue);
            }
        }

        public boolean isReadOnly() {
            return false;
        }

        public QName getType() {
            return XmlString.type.getName();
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
