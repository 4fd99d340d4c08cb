package com.eviware.soapui.support.action.swing;

import com.eviware.soapui.model.ModelItem;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Gives the model item an action is to work on when it is chosen.
 */
public interface TargetProvider<T extends ModelItem> {
    T getTargetModelItem();
}
