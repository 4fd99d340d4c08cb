package com.eviware.soapui.model.util;

import java.util.ArrayList;
import java.util.List;

import com.eviware.soapui.model.ModelItem;

/**
 * Stand-in for the host platform, which this tree extends but does not hold. The names of a list
 * of model items, in order.
 */
public class ModelItemNames<T extends ModelItem> {
    private final List<T> items;

    public ModelItemNames(List<T> items) {
        this.items = items == null ? new ArrayList<>() : new ArrayList<>(items);
    }

    public String[] getNames() {
        String[] names = new String[items.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = items.get(i).getName();
        }
        return names;
    }

    public T getItem(String name) {
        for (T item : items) {
            if (item.getName().equals(name)) {
                return item;
            }
        }
        return null;
    }

    public List<T> getItems() {
        return items;
    }
}
