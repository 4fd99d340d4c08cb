package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMockResponseTestStep;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import javax.swing.JLabel;
import javax.swing.JPanel;
import java.awt.BorderLayout;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Builds the overview and desktop panels of a WsdlMockResponseTestStep.
 */
public class MockResponseStepPanelBuilder extends EmptyPanelBuilder<WsdlMockResponseTestStep> {
    @Override
    public JPanel buildOverviewPanel(WsdlMockResponseTestStep modelItem) {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(new JLabel(modelItem == null ? "" : modelItem.getName()), BorderLayout.NORTH);
        return panel;
    }

    @Override
    public boolean hasOverviewPanel() {
        return true;
    }

    @Override
    public DesktopPanel buildDesktopPanel(WsdlMockResponseTestStep modelItem) {
        return new WsdlMockResponseStepDesktopPanel(modelItem);
    }

    @Override
    public boolean hasDesktopPanel() {
        return true;
    }
}
