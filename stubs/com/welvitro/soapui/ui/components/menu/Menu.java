package com.welvitro.soapui.ui.components.menu;

import javax.swing.JMenu;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class Menu extends JMenu {
    public Menu(String text) {
        super(text);
    }
}
