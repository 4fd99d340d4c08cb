package com.eviware.soapui.support.propertyexpansion;

import com.eviware.soapui.model.ModelItem;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public abstract class AbstractPropertyExpansionTarget implements PropertyExpansionTarget {
    private final ModelItem modelItem;
    private boolean alwaysShowUpdatePropertyDialog;

    protected AbstractPropertyExpansionTarget(ModelItem modelItem) {
        this.modelItem = modelItem;
    }

    public ModelItem getModelItem() {
        return modelItem;
    }

    @Override
    public ModelItem getContextModelItem() {
        return modelItem;
    }

    public void setAlwaysShowUpdatePropertyDialog(boolean alwaysShowUpdatePropertyDialog) {
        this.alwaysShowUpdatePropertyDialog = alwaysShowUpdatePropertyDialog;
    }

    public boolean isAlwaysShowUpdatePropertyDialog() {
        return alwaysShowUpdatePropertyDialog;
    }
}
