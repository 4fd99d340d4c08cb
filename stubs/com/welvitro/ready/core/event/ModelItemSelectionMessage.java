package com.welvitro.ready.core.event;

import com.eviware.soapui.model.ModelItem;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: a message of the
 * application's event bus.
 */
public class ModelItemSelectionMessage implements ReadyApiMessage {
    public enum NavigatorSelectionStrategy {
        PROPAGATE, DO_NOT_PROPAGATE, FORCE_SELECT
    }

    private final ModelItem itemSelected;
    private final Object source;
    private final NavigatorSelectionStrategy strategy;

    public ModelItemSelectionMessage(ModelItem itemSelected, Object source, NavigatorSelectionStrategy strategy) {
        this.itemSelected = itemSelected;
        this.source = source;
        this.strategy = strategy;
    }

    public ModelItem getItemSelected() {
        return itemSelected;
    }

    public Object getSource() {
        return source;
    }

    public NavigatorSelectionStrategy getStrategy() {
        return strategy;
    }

    public boolean shouldForceSelect() {
        return strategy == NavigatorSelectionStrategy.FORCE_SELECT;
    }
}
