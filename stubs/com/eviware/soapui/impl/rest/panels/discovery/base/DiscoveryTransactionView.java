package com.eviware.soapui.impl.rest.panels.discovery.base;

import javax.swing.JPanel;
import java.awt.BorderLayout;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The panel showing the discovered transactions.
 */
public class DiscoveryTransactionView extends JPanel {
    public DiscoveryTransactionView() {
        super(new BorderLayout());
    }

    public void release() {
        removeAll();
    }
}
