package com.eviware.soapui.impl.wsdl.panels.iface;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.wsdl.WsdlInterface;

import javax.swing.JLabel;
import javax.swing.JPanel;
import java.awt.BorderLayout;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Builds the overview and desktop panels of a WsdlInterface.
 */
public class WsdlInterfacePanelBuilder extends EmptyPanelBuilder<WsdlInterface> {
    @Override
    public JPanel buildOverviewPanel(WsdlInterface modelItem) {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(new JLabel(modelItem == null ? "" : modelItem.getName()), BorderLayout.NORTH);
        return panel;
    }

    @Override
    public boolean hasOverviewPanel() {
        return true;
    }

    @Override
    public WsdlInterfaceDesktopPanel buildDesktopPanel(WsdlInterface modelItem) {
        return new WsdlInterfaceDesktopPanel(modelItem);
    }

    @Override
    public boolean hasDesktopPanel() {
        return true;
    }
}
