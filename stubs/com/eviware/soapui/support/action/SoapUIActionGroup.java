package com.eviware.soapui.support.action;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.action.support.SoapUIActionMappingList;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A named, ordered group of action mappings (a menu).
 */
public interface SoapUIActionGroup<T extends ModelItem> {
    String getId();

    String getName();

    SoapUIActionMappingList<T> getActionMappings(T target);

    SoapUIActionMapping<T> getActionMapping(String actionId);

    void addMapping(String id, SoapUIActionMapping<T> mapping);

    void addMapping(String id, int index, SoapUIActionMapping<T> mapping);

    int getMappingIndex(String id);
}
