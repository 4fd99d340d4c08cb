package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlGotoTestStep;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import javax.swing.JLabel;
import javax.swing.JPanel;
import java.awt.BorderLayout;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Builds the overview and desktop panels of a WsdlGotoTestStep.
 */
public class GotoStepPanelBuilder extends EmptyPanelBuilder<WsdlGotoTestStep> {
    @Override
    public JPanel buildOverviewPanel(WsdlGotoTestStep modelItem) {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(new JLabel(modelItem == null ? "" : modelItem.getName()), BorderLayout.NORTH);
        return panel;
    }

    @Override
    public boolean hasOverviewPanel() {
        return true;
    }

    @Override
    public DesktopPanel buildDesktopPanel(WsdlGotoTestStep modelItem) {
        return new GotoStepDesktopPanel(modelItem);
    }

    @Override
    public boolean hasDesktopPanel() {
        return true;
    }
}
