package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.wsdl.teststeps.HttpTestRequestStep;

import javax.swing.JLabel;
import javax.swing.JPanel;
import java.awt.BorderLayout;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Builds the overview and desktop panels of a HttpTestRequestStep.
 */
public class HttpTestRequestPanelBuilder extends EmptyPanelBuilder<HttpTestRequestStep> {
    @Override
    public JPanel buildOverviewPanel(HttpTestRequestStep modelItem) {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(new JLabel(modelItem == null ? "" : modelItem.getName()), BorderLayout.NORTH);
        return panel;
    }

    @Override
    public boolean hasOverviewPanel() {
        return true;
    }

    @Override
    public HttpTestRequestDesktopPanel buildDesktopPanel(HttpTestRequestStep modelItem) {
        return new HttpTestRequestDesktopPanel(modelItem);
    }

    @Override
    public boolean hasDesktopPanel() {
        return true;
    }
}
