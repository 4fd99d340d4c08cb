package com.welvitro.ready.ui;

import com.eviware.soapui.model.ModelItem;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class SelectedModelItemProvider {
    private static final SelectedModelItemProvider INSTANCE = new SelectedModelItemProvider();

    private volatile ModelItem selectedModelItem;

    public static SelectedModelItemProvider getInstance() {
        return INSTANCE;
    }

    public ModelItem getSelectedModelItem() {
        return selectedModelItem;
    }

    public void setSelectedModelItem(ModelItem selectedModelItem) {
        this.selectedModelItem = selectedModelItem;
    }
}
