package com.eviware.soapui.support.propertyexpansion.scrollmenu;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class ScrollableMenu extends JMenu implements ScrollableMenuContainer {
    private int headerCount;

    public ScrollableMenu(String title) {
        super(title);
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
