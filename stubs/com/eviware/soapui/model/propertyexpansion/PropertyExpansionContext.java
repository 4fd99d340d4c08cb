package com.eviware.soapui.model.propertyexpansion;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.types.StringToObjectMap;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface PropertyExpansionContext {
    void setProperty(String name, Object value);

    boolean hasProperty(String name);

    Object getProperty(String name);

    Object removeProperty(String name);

    String[] getPropertyNames();

    ModelItem getModelItem();

    String expand(String content);

    StringToObjectMap getProperties();
}
