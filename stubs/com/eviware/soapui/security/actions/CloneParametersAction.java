package com.eviware.soapui.security.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.eviware.soapui.security.scan.AbstractSecurityScanWithProperties;
import com.eviware.soapui.support.UISupport;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class CloneParametersAction extends AbstractAction {
    private final AbstractSecurityScanWithProperties securityScan;

    /**
     * Its actionPerformed does nothing, unlike SoapUI's, which opens a dialog.
     */
    public CloneParametersAction(AbstractSecurityScanWithProperties securityScan) {
        this.securityScan = securityScan;
        putValue(SMALL_ICON, UISupport.createImageIcon("/clone_parameters.png"));
        putValue(SHORT_DESCRIPTION, "Clones the parameters to other security scans");
    }

    public AbstractSecurityScanWithProperties getSecurityScan() {
        return securityScan;
    }

    /** Cloning goes through the host's security test editor, which the stand-in lacks. */
    @Override
    public void actionPerformed(ActionEvent e) {
    }
}
