package com.welvitro.ready.ui.toolbar;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class ReadyApiToolbarComponentRegistry {
    private final List<ToolbarItem> items = new CopyOnWriteArrayList<>();

    public void addToolbarItem(ToolbarItem item) {
        items.add(item);
    }

    public void removeToolbarItem(ToolbarItem item) {
        items.remove(item);
    }

    /** The registered items, ordered by their toolbar index. */
    public List<ToolbarItem> getToolbarItems() {
        List<ToolbarItem> result = new ArrayList<>(items);
        result.sort(Comparator.comparingInt(ToolbarItem::getToolbarIndex));
        return result;
    }
}
