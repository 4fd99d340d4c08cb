package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.wsdl.teststeps.ProJdbcRequestTestStep;
import com.eviware.soapui.ui.desktop.DesktopPanel;

/**
 * Builds the Pro desktop panel of a JDBC request step; the panel itself shows its licensed views
 * only with a licence, like the other request step builders it asks for none.
 */
public class ProJdbcRequestTestStepPanelBuilder extends EmptyPanelBuilder<ProJdbcRequestTestStep> {
    /**
     * The step always has a desktop panel, and it is the Pro panel built here.
     */
    @Override
    public DesktopPanel buildDesktopPanel(ProJdbcRequestTestStep testStep) {
        return new ProJdbcRequestTestStepDesktopPanel(testStep);
    }

    @Override
    public boolean hasDesktopPanel() {
        return true;
    }
}
