package com.eviware.soapui.security.ui;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

import com.eviware.soapui.model.security.SecurityScan;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class SecurityScanPanel extends JPanel {
    public enum Mode {
        CONFIGURATION, RUN
    }

    private final SecurityScan securityScan;
    private final Mode mode;

    public SecurityScanPanel(SecurityScan securityScan, Mode mode) {
        super(new BorderLayout());
        this.securityScan = securityScan;
        this.mode = mode;
        add(buildParametersTable(), BorderLayout.CENTER);
    }

    public SecurityScan getSecurityScan() {
        return securityScan;
    }

    public Mode getMode() {
        return mode;
    }

    protected JComponent buildParametersTable() {
        return new JPanel();
    }
}
