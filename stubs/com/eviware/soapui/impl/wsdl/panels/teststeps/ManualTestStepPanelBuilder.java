package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.wsdl.teststeps.ManualTestStep;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import javax.swing.JLabel;
import javax.swing.JPanel;
import java.awt.BorderLayout;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Builds the overview and desktop panels of a ManualTestStep.
 */
public class ManualTestStepPanelBuilder extends EmptyPanelBuilder<ManualTestStep> {
    @Override
    public JPanel buildOverviewPanel(ManualTestStep modelItem) {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(new JLabel(modelItem == null ? "" : modelItem.getName()), BorderLayout.NORTH);
        return panel;
    }

    @Override
    public boolean hasOverviewPanel() {
        return true;
    }

    @Override
    public DesktopPanel buildDesktopPanel(ManualTestStep modelItem) {
        return new ManualTestStepDesktopPanel(modelItem);
    }

    @Override
    public boolean hasDesktopPanel() {
        return true;
    }
}
