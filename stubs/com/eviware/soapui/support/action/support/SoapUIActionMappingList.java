package com.eviware.soapui.support.action.support;

import java.util.ArrayList;
import java.util.Collection;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.action.SoapUIActionMapping;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A real, ordered list of action mappings.
 */
public class SoapUIActionMappingList<T extends ModelItem> extends ArrayList<SoapUIActionMapping<T>> {
    public SoapUIActionMappingList() {
    }

    public SoapUIActionMappingList(Collection<? extends SoapUIActionMapping<T>> mappings) {
        super(mappings);
    }

    public SoapUIActionMapping<T> getMapping(String id) {
        for (SoapUIActionMapping<T> mapping : this) {
            if (id.equals(mapping.getId()) || id.equals(mapping.getActionId())) {
                return mapping;
            }
        }
        return null;
    }

    public int indexOf(String id) {
        SoapUIActionMapping<T> mapping = getMapping(id);
        return mapping == null ? -1 : indexOf(mapping);
    }
}
