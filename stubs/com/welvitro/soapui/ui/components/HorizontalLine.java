package com.welvitro.soapui.ui.components;

import javax.swing.JSeparator;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class HorizontalLine extends JSeparator {
    public HorizontalLine() {
        super(HORIZONTAL);
    }
}
