package com.welvitro.ready.ui;

import com.eviware.soapui.model.ModelItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class CreatedItemInfo {
    private final String itemTypeName;
    private final List<ModelItem> createdItems;

    public CreatedItemInfo(String itemTypeName, List<? extends ModelItem> createdItems) {
        this.itemTypeName = itemTypeName;
        this.createdItems = new ArrayList<>(createdItems);
    }

    public String getItemTypeName() {
        return itemTypeName;
    }

    public List<ModelItem> getCreatedItems() {
        return createdItems;
    }
}
