package com.eviware.soapui.security.ui;

import com.eviware.soapui.model.security.SecurityScan;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class SecurityConfigurationDialogBuilder {
    public SecurityConfigurationDialog buildSecurityScanConfigurationDialog(SecurityScan securityScan) {
        return new SecurityConfigurationDialog(securityScan);
    }
}
