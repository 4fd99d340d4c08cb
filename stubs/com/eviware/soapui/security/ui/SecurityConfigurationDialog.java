package com.eviware.soapui.security.ui;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JDialog;
import javax.swing.JPanel;

import com.eviware.soapui.model.security.SecurityScan;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class SecurityConfigurationDialog extends JDialog {
    private final SecurityScan securityScan;

    public SecurityConfigurationDialog(SecurityScan securityScan) {
        this.securityScan = securityScan;
        setTitle("Configure " + securityScan.getName());
        setModal(true);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(buildParametersTable(), BorderLayout.CENTER);
        pack();
    }

    public SecurityScan getSecurityScan() {
        return securityScan;
    }

    protected Component buildParametersTable() {
        return new JPanel();
    }
}
