package com.welvitro.soapui.ui.components.tabbedpane;

import javax.swing.plaf.basic.BasicTabbedPaneUI;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class DialogTabbedPaneUI extends BasicTabbedPaneUI {
}
