package com.welvitro.ready.ui;

import com.eviware.soapui.model.ModelItem;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class ContextModelItemProvider<T extends ModelItem> {
    private final Class<T> type;

    public ContextModelItemProvider(Class<T> type) {
        this.type = type;
    }

    /** The selected model item, when it is of the asked type. */
    public T getTargetModelItem() {
        ModelItem selected = SelectedModelItemProvider.getInstance().getSelectedModelItem();
        return type.isInstance(selected) ? type.cast(selected) : null;
    }
}
