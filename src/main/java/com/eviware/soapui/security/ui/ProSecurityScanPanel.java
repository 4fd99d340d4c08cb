/*
 * Security scan panel that embeds the Pro parameters table for its scan.
 */
package com.eviware.soapui.security.ui;

import com.eviware.soapui.model.security.SecurityParametersTableModel;
import com.eviware.soapui.model.security.SecurityScan;
import com.eviware.soapui.security.scan.AbstractSecurityScanWithProperties;

import java.awt.Dimension;

import javax.swing.JComponent;

public class ProSecurityScanPanel extends SecurityScanPanel {

    public ProSecurityScanPanel(SecurityScan securityCheck, SecurityScanPanel.Mode mode) {
        super(securityCheck, mode);
    }

    @Override
    protected JComponent buildParametersTable() {
        SecurityScan securityScan = getSecurityScan();

        // The casts require an AbstractSecurityScanWithProperties; the table model wraps its
        // parameter holder, and the editor sees the test step's properties.
        SecurityCheckedParametersTablePanel parametersTable = new ProSecurityCheckedParametersTable(
                new SecurityParametersTableModel(
                        ((AbstractSecurityScanWithProperties) securityScan).getParameterHolder()), securityScan
                .getTestStep().getProperties(), (AbstractSecurityScanWithProperties) securityScan);
        // Minimum size equals preferred size, so layouts cannot shrink the table below 400 by 150
        // pixels.
        parametersTable.setPreferredSize(new Dimension(400, 150));
        parametersTable.setMinimumSize(new Dimension(400, 150));
        return parametersTable;
    }

}
