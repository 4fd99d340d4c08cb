package com.eviware.soapui.model.iface;

import com.eviware.soapui.model.ModelItem;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface ApiConnection extends ModelItem {
    Operation getOperation();
}
