/*
 * Dialog factory whose override hands each scan to a new ProSecurityConfigurationDialog, so the
 * dialogs it builds carry the Pro parameters table.
 */
package com.eviware.soapui.security.ui;

import com.eviware.soapui.model.security.SecurityScan;

public class ProSecurityConfigurationDialogBuilder extends SecurityConfigurationDialogBuilder {

    @Override
    public SecurityConfigurationDialog buildSecurityScanConfigurationDialog(SecurityScan securityScan) {
        return new ProSecurityConfigurationDialog(securityScan);
    }

}
