package com.eviware.soapui.support.swing.splitpane;

import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class SoapUIDivider extends BasicSplitPaneDivider {
    public SoapUIDivider(BasicSplitPaneUI ui) {
        super(ui);
        setBorder(null);
    }
}
