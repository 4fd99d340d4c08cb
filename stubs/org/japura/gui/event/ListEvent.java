package org.japura.gui.event;

import java.util.EventObject;
import java.util.List;

/**
 * Small replacement of Japura GUI (org.japura.gui), written from the tree's callers: tells which
 * items of a check list model were checked or unchecked.
 */
public class ListEvent extends EventObject {
    private final List<Object> values;

    public ListEvent(Object source, List<Object> values) {
        super(source);
        this.values = values;
    }

    public List<Object> getValues() {
        return values;
    }
}
