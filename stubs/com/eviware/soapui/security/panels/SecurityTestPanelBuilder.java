package com.eviware.soapui.security.panels;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.security.SecurityTest;
import com.eviware.soapui.ui.desktop.DesktopPanel;

/**
 * Stand-in for the host platform, which this tree extends but does not hold. Opens a security
 * test in its panel.
 */
public class SecurityTestPanelBuilder extends EmptyPanelBuilder<SecurityTest> {
    @Override
    public boolean hasDesktopPanel() {
        return true;
    }

    @Override
    public DesktopPanel buildDesktopPanel(SecurityTest securityTest) {
        return new SecurityTestDesktopPanel(securityTest);
    }
}
