package com.eviware.soapui.impl;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Base of the actions that the virtualization module contributes (bound as a Guice set).
 */
public class VirtActionSoapUIAction<T extends ModelItem> extends AbstractSoapUIAction<T> {
    public VirtActionSoapUIAction() {
        super("VirtAction", "Virtualization action");
    }

    public VirtActionSoapUIAction(String name, String description) {
        super(name, description);
    }

    public void perform(T target, Object param) {
    }
}
