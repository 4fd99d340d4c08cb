package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequestStep;

import javax.swing.JLabel;
import javax.swing.JPanel;
import java.awt.BorderLayout;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Builds the overview and desktop panels of a WsdlTestRequestStep.
 */
public class WsdlTestRequestPanelBuilder extends EmptyPanelBuilder<WsdlTestRequestStep> {
    @Override
    public JPanel buildOverviewPanel(WsdlTestRequestStep modelItem) {
        // This stub's overview shows only the step's name, where soapUI's lists the request's
        // properties in a table.
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(new JLabel(modelItem == null ? "" : modelItem.getName()), BorderLayout.NORTH);
        return panel;
    }

    @Override
    public boolean hasOverviewPanel() {
        return true;
    }

    @Override
    public WsdlTestRequestDesktopPanel buildDesktopPanel(WsdlTestRequestStep modelItem) {
        return new WsdlTestRequestDesktopPanel(modelItem);
    }

    @Override
    public boolean hasDesktopPanel() {
        return true;
    }
}
