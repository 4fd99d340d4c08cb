package com.eviware.soapui.support.propertyexpansion.scrollmenu;

import javax.swing.Action;
import javax.swing.JMenuItem;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface ScrollableMenuContainer {
    JMenuItem add(JMenuItem item);

    JMenuItem add(Action action);

    /** Adds an item kept above the scrolled items. */
    void addHeader(JMenuItem item);

    void addHeader(Action action);

    void removeAll();
}
