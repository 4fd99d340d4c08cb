package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.wsdl.teststeps.ProJdbcRequestTestStep;
import com.eviware.soapui.ui.desktop.DesktopPanel;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Builds the desktop panel of a JDBC request step.
 */
public class ProJdbcRequestTestStepPanelBuilder extends EmptyPanelBuilder<ProJdbcRequestTestStep> {
    @Override
    public DesktopPanel buildDesktopPanel(ProJdbcRequestTestStep testStep) {
        return new ProJdbcRequestTestStepDesktopPanel(testStep);
    }

    @Override
    public boolean hasDesktopPanel() {
        return true;
    }
}
