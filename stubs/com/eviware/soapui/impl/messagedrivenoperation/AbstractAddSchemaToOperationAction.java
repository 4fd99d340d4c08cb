package com.eviware.soapui.impl.messagedrivenoperation;

import com.eviware.soapui.impl.messagedrivenservice.BaseMessageDrivenOperation;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public abstract class AbstractAddSchemaToOperationAction<T extends BaseMessageDrivenOperation<?>> extends AbstractSoapUIAction<T> {
    private boolean cancelled;

    protected AbstractAddSchemaToOperationAction() {
        super("Add Schema", "Adds a schema to the operation");
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
