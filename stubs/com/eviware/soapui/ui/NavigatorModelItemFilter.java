package com.eviware.soapui.ui;

import com.eviware.soapui.model.ModelItem;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface NavigatorModelItemFilter {
    boolean accepts(ModelItem modelItem);

    boolean canExclude(Class<? extends ModelItem> modelItemClass);
}
