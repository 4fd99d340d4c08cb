package com.eviware.soapui.support.action.support;

import com.eviware.soapui.model.ModelItem;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * An action on several selected model items at once.
 */
public abstract class AbstractSoapUIMultiAction<T extends ModelItem> extends AbstractSoapUIAction<T> {
    public AbstractSoapUIMultiAction(String id, String name, String description) {
        super(id, name, description);
    }

    @Override
    public void perform(T target, Object param) {
        perform(new ModelItem[] {target}, param);
    }

    public void perform(ModelItem[] targets, Object param) {
    }

    public boolean applies(ModelItem[] targets) {
        return targets != null && targets.length > 0;
    }
}
