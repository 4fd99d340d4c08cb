package com.eviware.soapui.support;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Every change of the list goes to {@link #update(ListDataEvent)}.
 */
public abstract class ListDataListenerAdapter implements ListDataListener {
    @Override
    public void intervalAdded(ListDataEvent e) {
        update(e);
    }

    @Override
    public void intervalRemoved(ListDataEvent e) {
        update(e);
    }

    @Override
    public void contentsChanged(ListDataEvent e) {
        update(e);
    }

    protected void update(ListDataEvent e) {
    }
}
