package com.eviware.soapui.support.action.support;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.action.SoapUIActionMapping;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A group that keeps a real, ordered list of mappings.
 */
public class DefaultSoapUIActionGroup<T extends ModelItem> extends AbstractSoapUIActionGroup<T> {
    private final SoapUIActionMappingList<T> mappings = new SoapUIActionMappingList<>();

    public DefaultSoapUIActionGroup(String id, String name) {
        super(id, name);
    }

    @Override
    public SoapUIActionMappingList<T> getActionMappings(T target) {
        return mappings;
    }

    @Override
    public SoapUIActionMapping<T> getActionMapping(String actionId) {
        return mappings.getMapping(actionId);
    }

    @Override
    public void addMapping(String id, SoapUIActionMapping<T> mapping) {
        mappings.add(mapping);
    }

    @Override
    public void addMapping(String id, int index, SoapUIActionMapping<T> mapping) {
        mappings.add(Math.max(0, Math.min(index, mappings.size())), mapping);
    }

    @Override
    public int getMappingIndex(String id) {
        return mappings.indexOf(id);
    }
}
