package org.japura.gui.event;

import java.util.EventListener;

/**
 * Small replacement of Japura GUI (org.japura.gui), written from the tree's callers: hears items of
 * a check list model being checked and unchecked.
 */
public interface ListCheckListener extends EventListener {
    void addCheck(ListEvent listEvent);

    void removeCheck(ListEvent listEvent);
}
