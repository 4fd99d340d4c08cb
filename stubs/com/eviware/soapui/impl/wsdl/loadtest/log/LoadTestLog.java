package com.eviware.soapui.impl.wsdl.loadtest.log;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class LoadTestLog extends AbstractListModel<Object> {
    private final List<LoadTestLogEntry> entries = new ArrayList<>();

    public void addEntry(LoadTestLogEntry entry) {
        entries.add(entry);
        fireIntervalAdded(this, entries.size() - 1, entries.size() - 1);
    }

    public List<LoadTestLogEntry> getEntries() {
        return new ArrayList<>(entries);
    }

    public void clear() {
        int size = entries.size();
        entries.clear();
        if (size > 0) {
            fireIntervalRemoved(this, 0, size - 1);
        }
    }

    public int getSize() {
        return entries.size();
    }

    public Object getElementAt(int index) {
        return entries.get(index);
    }
}
