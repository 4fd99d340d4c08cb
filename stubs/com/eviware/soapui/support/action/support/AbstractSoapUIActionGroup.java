package com.eviware.soapui.support.action.support;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.action.SoapUIActionGroup;
import com.eviware.soapui.support.action.SoapUIActionMapping;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A group with an id and a name; subclasses give the mappings.
 */
public abstract class AbstractSoapUIActionGroup<T extends ModelItem> implements SoapUIActionGroup<T> {
    private final String id;
    private final String name;

    public AbstractSoapUIActionGroup(String id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public SoapUIActionMapping<T> getActionMapping(String actionId) {
        return null;
    }

    @Override
    public void addMapping(String id, SoapUIActionMapping<T> mapping) {
    }

    @Override
    public void addMapping(String id, int index, SoapUIActionMapping<T> mapping) {
    }

    @Override
    public int getMappingIndex(String id) {
        return -1;
    }
}
