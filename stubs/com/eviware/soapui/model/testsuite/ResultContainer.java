package com.eviware.soapui.model.testsuite;

import com.eviware.soapui.model.ModelItem;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface ResultContainer {
    default ModelItem getModelItem() {
        return this instanceof ModelItem ? (ModelItem) this : null;
    }
}
