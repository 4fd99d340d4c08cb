package com.eviware.soapui.impl.rest.support;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestPropertyListener;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The parameters of an overlay (a method or child resource) over those of its parent; a name in
 * the overlay hides the parent's, new parameters go into the overlay.
 */
public class OverlayRestParamsPropertyHolder extends AbstractMap<String, TestProperty> implements RestParamsPropertyHolder {
    private final RestParamsPropertyHolder parent;
    private final RestParamsPropertyHolder overlay;

    public OverlayRestParamsPropertyHolder(RestParamsPropertyHolder parent, RestParamsPropertyHolder overlay) {
        this.parent = parent;
        this.overlay = overlay;
    }

    public RestParamsPropertyHolder getParent() {
        return parent;
    }

    public RestParamsPropertyHolder getOverlay() {
        return overlay;
    }

    public ModelItem getModelItem() {
        return overlay.getModelItem();
    }

    public RestParamProperty addProperty(String name) {
        return overlay.addProperty(name);
    }

    public void addParameter(RestParamProperty prop) {
        overlay.addParameter(prop);
    }

    public TestProperty removeProperty(String name) {
        return overlay.hasProperty(name) ? overlay.removeProperty(name) : parent == null ? null : parent.removeProperty(name);
    }

    public boolean renameProperty(String name, String newName) {
        return overlay.hasProperty(name) ? overlay.renameProperty(name, newName) : parent != null && parent.renameProperty(name, newName);
    }

    public void moveProperty(String name, int targetIndex) {
        if (overlay.hasProperty(name)) {
            overlay.moveProperty(name, targetIndex);
        }
    }

    public RestParamProperty getProperty(String name) {
        RestParamProperty property = overlay.getProperty(name);
        return property != null || parent == null ? property : parent.getProperty(name);
    }

    public Map<String, TestProperty> getProperties() {
        Map<String, TestProperty> result = new LinkedHashMap<>();
        if (parent != null) {
            result.putAll(parent.getProperties());
        }
        result.putAll(overlay.getProperties());
        return result;
    }

    public List<TestProperty> getPropertyList() {
        return new ArrayList<>(getProperties().values());
    }

    public RestParamProperty getPropertyAt(int index) {
        return (RestParamProperty) getPropertyList().get(index);
    }

    public int getPropertyIndex(String name) {
        return new ArrayList<>(getProperties().keySet()).indexOf(name);
    }

    public String[] getPropertyNames() {
        return getProperties().keySet().toArray(new String[0]);
    }

    public int getPropertyCount() {
        return getProperties().size();
    }

    public boolean hasProperty(String name) {
        return getProperty(name) != null;
    }

    public void setPropertyValue(String name, String value) {
        RestParamProperty property = getProperty(name);
        if (property != null) {
            property.setValue(value);
        } else {
            overlay.setPropertyValue(name, value);
        }
    }

    public String getPropertyValue(String name) {
        RestParamProperty property = getProperty(name);
        return property == null ? null : property.getValue();
    }

    public String getPropertiesLabel() {
        return overlay.getPropertiesLabel();
    }

    public void setPropertiesLabel(String propertiesLabel) {
        overlay.setPropertiesLabel(propertiesLabel);
    }

    public void addTestPropertyListener(TestPropertyListener listener) {
        overlay.addTestPropertyListener(listener);
        if (parent != null) {
            parent.addTestPropertyListener(listener);
        }
    }

    public void removeTestPropertyListener(TestPropertyListener listener) {
        overlay.removeTestPropertyListener(listener);
        if (parent != null) {
            parent.removeTestPropertyListener(listener);
        }
    }

    public void resetValues() {
        overlay.resetValues();
        if (parent != null) {
            parent.resetValues();
        }
    }

    public void release() {
    }

    @Override
    public Set<Entry<String, TestProperty>> entrySet() {
        return new LinkedHashSet<>(getProperties().entrySet());
    }

    @Override
    public RestParamProperty get(Object key) {
        return key instanceof String ? getProperty((String) key) : null;
    }
}
