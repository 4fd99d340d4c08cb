package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestPropertyListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A test step whose properties can be added, removed, renamed and moved; listeners hear each change.
 */
public abstract class WsdlTestStepWithProperties extends WsdlTestStep {

    protected WsdlTestStepWithProperties(WsdlTestCase testCase, TestStepConfig config, boolean hasEditor,
                                         boolean forLoadTest) {
        super(testCase, config, hasEditor, forLoadTest);
    }

    public TestProperty addProperty(TestProperty property) {
        return addProperty(property, false);
    }

    public TestProperty addProperty(TestProperty property, boolean notify) {
        properties.put(property.getName(), property);
        if (notify) {
            firePropertyAdded(property.getName());
        }
        return property;
    }

    public TestProperty deleteProperty(String name, boolean notify) {
        TestProperty removed = properties.remove(name);
        if (removed != null && notify) {
            firePropertyRemoved(name);
        }
        return removed;
    }

    protected void deleteAllProperties() {
        properties.clear();
    }

    protected boolean renamePropertyInMap(String name, String newName) {
        if (!properties.containsKey(name) || properties.containsKey(newName)) {
            return false;
        }
        Map<String, TestProperty> copy = new LinkedHashMap<>();
        for (Map.Entry<String, TestProperty> e : properties.entrySet()) {
            copy.put(e.getKey().equals(name) ? newName : e.getKey(), e.getValue());
        }
        properties.clear();
        properties.putAll(copy);
        return true;
    }

    public void moveProperty(String propertyName, int targetIndex) {
        TestProperty property = properties.get(propertyName);
        if (property == null) {
            return;
        }
        List<TestProperty> list = new ArrayList<>(properties.values());
        int oldIndex = list.indexOf(property);
        list.remove(property);
        list.add(Math.max(0, Math.min(targetIndex, list.size())), property);
        properties.clear();
        for (TestProperty p : list) {
            properties.put(p.getName(), p);
        }
        firePropertyMoved(propertyName, oldIndex, targetIndex);
    }

    private List<TestPropertyListener> listeners() {
        return new ArrayList<>(propertyListeners);
    }

    public void firePropertyAdded(String name) {
        for (TestPropertyListener listener : listeners()) {
            listener.propertyAdded(name);
        }
    }

    public void firePropertiesAdded(List<String> names) {
        for (String name : names) {
            firePropertyAdded(name);
        }
    }

    /**
     * Re-keys a property that was renamed in place and tells the listeners.
     */
    public void propertyRenamed(String oldName) {
        TestProperty property = properties.get(oldName);
        if (property == null) {
            return;
        }
        String newName = property.getName();
        renamePropertyInMap(oldName, newName);
        firePropertyRenamed(oldName, newName);
    }

    public void firePropertyRemoved(String name) {
        for (TestPropertyListener listener : listeners()) {
            listener.propertyRemoved(name);
        }
    }

    public void firePropertiesRemoved(List<String> names) {
        for (String name : names) {
            firePropertyRemoved(name);
        }
    }

    public void firePropertyRenamed(String oldName, String newName) {
        for (TestPropertyListener listener : listeners()) {
            listener.propertyRenamed(oldName, newName);
        }
    }

    public void firePropertyValueChanged(String name, String oldValue, String newValue) {
        for (TestPropertyListener listener : listeners()) {
            listener.propertyValueChanged(name, oldValue, newValue);
        }
    }

    public void firePropertyMoved(String name, int oldIndex, int newIndex) {
        for (TestPropertyListener listener : listeners()) {
            listener.propertyMoved(name, oldIndex, newIndex);
        }
    }
}
