package com.eviware.soapui.ui.desktop;

import com.eviware.soapui.model.ModelItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class DesktopHistory {
    private static final int MAX_ENTRIES = 50;
    private static final DesktopHistory instance = new DesktopHistory();
    private final List<Entry> entries = new ArrayList<>();
    private int current = -1;

    public static DesktopHistory instance() {
        return instance;
    }

    public synchronized void addEntry(ModelItem modelItem) {
        add(new Entry(modelItem, null));
    }

    public synchronized void addEntry(DesktopPanel desktopPanel) {
        add(new Entry(null, desktopPanel));
    }

    private void add(Entry entry) {
        Entry currentEntry = getCurrentEntry();
        if (currentEntry != null && currentEntry.sameAs(entry)) {
            return;
        }
        while (entries.size() > current + 1) {
            entries.remove(entries.size() - 1);
        }
        entries.add(entry);
        if (entries.size() > MAX_ENTRIES) {
            entries.remove(0);
        }
        current = entries.size() - 1;
    }

    public synchronized Entry getCurrentEntry() {
        return current >= 0 && current < entries.size() ? entries.get(current) : null;
    }

    public synchronized boolean canGoBack() {
        return current > 0;
    }

    public synchronized boolean canGoForward() {
        return current < entries.size() - 1;
    }

    public synchronized Entry back() {
        if (canGoBack()) {
            current--;
        }
        return getCurrentEntry();
    }

    public synchronized Entry forward() {
        if (canGoForward()) {
            current++;
        }
        return getCurrentEntry();
    }

    public synchronized void clear() {
        entries.clear();
        current = -1;
    }

    /** One visited place: a model item or a panel without one. */
    public static class Entry {
        private final ModelItem modelItem;
        private final DesktopPanel desktopPanel;

        public Entry(ModelItem modelItem, DesktopPanel desktopPanel) {
            this.modelItem = modelItem;
            this.desktopPanel = desktopPanel;
        }

        public ModelItem getModelItem() {
            return modelItem;
        }

        public DesktopPanel getDesktopPanel() {
            return desktopPanel;
        }

        boolean sameAs(Entry other) {
            return other.modelItem == modelItem && other.desktopPanel == desktopPanel;
        }
    }
}
