package com.eviware.soapui.support.propertyexpansion.scrollmenu;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class ScrollablePopup extends JPopupMenu implements ScrollableMenuContainer {
    private int headerCount;

    public ScrollablePopup(String label) {
        super(label);
    }

    @Override
    public void addHeader(JMenuItem item) {
        insert(item, headerCount++);
    }

    @Override
    public void addHeader(Action action) {
        addHeader(new JMenuItem(action));
    }

    @Override
    public void removeAll() {
        super.removeAll();
        headerCount = 0;
    }
}
