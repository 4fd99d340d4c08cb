package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.wsdl.teststeps.RestTestRequestStep;

import javax.swing.JLabel;
import javax.swing.JPanel;
import java.awt.BorderLayout;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Builds the overview and desktop panels of a RestTestRequestStep.
 */
public class RestTestRequestPanelBuilder extends EmptyPanelBuilder<RestTestRequestStep> {
    @Override
    public JPanel buildOverviewPanel(RestTestRequestStep modelItem) {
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
    public RestTestRequestDesktopPanel buildDesktopPanel(RestTestRequestStep modelItem) {
        return new RestTestRequestDesktopPanel(modelItem);
    }

    @Override
    public boolean hasDesktopPanel() {
        return true;
    }
}
