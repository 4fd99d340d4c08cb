package com.eviware.soapui.model.propertyexpansion;

import java.util.Map;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.types.StringToObjectMap;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class DefaultPropertyExpansionContext implements PropertyExpansionContext {
    private final ModelItem modelItem;
    private final StringToObjectMap properties = new StringToObjectMap();

    public DefaultPropertyExpansionContext(ModelItem modelItem) {
        this.modelItem = modelItem;
    }

    public void setProperty(String name, Object value) {
        properties.put(name, value);
    }

    public boolean hasProperty(String name) {
        return properties.containsKey(name);
    }

    public Object getProperty(String name) {
        return properties.get(name);
    }

    public Object removeProperty(String name) {
        return properties.remove(name);
    }

    public String[] getPropertyNames() {
        return properties.keySet().toArray(new String[0]);
    }

    public ModelItem getModelItem() {
        return modelItem;
    }

    public String expand(String content) {
        return PropertyExpander.expandProperties(this, content);
    }

    public StringToObjectMap getProperties() {
        return properties;
    }

    public void putAll(Map<String, ?> map) {
        properties.putAll(map);
    }

    public void setProperties(PropertyExpansionContext context) {
        for (String name : context.getPropertyNames()) {
            setProperty(name, context.getProperty(name));
        }
    }
}
