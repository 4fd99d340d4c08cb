/*
 * Configuration dialog for a security scan that swaps in the Pro parameters table, built from the
 * scan's parameter holder and its test step's properties.
 */
package com.eviware.soapui.security.ui;

import com.eviware.soapui.model.security.SecurityParametersTableModel;
import com.eviware.soapui.model.security.SecurityScan;
import com.eviware.soapui.security.scan.AbstractSecurityScanWithProperties;

import java.awt.Component;
import java.awt.Dimension;

public class ProSecurityConfigurationDialog extends SecurityConfigurationDialog {

    public ProSecurityConfigurationDialog(SecurityScan securityScan) {
        super(securityScan);
    }

    @Override
    protected Component buildParametersTable() {
        // Both casts require the scan to be an AbstractSecurityScanWithProperties; any other scan
        // type fails here with a ClassCastException.
        SecurityCheckedParametersTablePanel parametersTable = new ProSecurityCheckedParametersTable(
                new SecurityParametersTableModel(
                        ((AbstractSecurityScanWithProperties) getSecurityScan()).getParameterHolder()),
                getSecurityScan().getTestStep().getProperties(),
                (AbstractSecurityScanWithProperties) getSecurityScan());
        parametersTable.setPreferredSize(new Dimension(400, 150));
        return parametersTable;
    }

}
