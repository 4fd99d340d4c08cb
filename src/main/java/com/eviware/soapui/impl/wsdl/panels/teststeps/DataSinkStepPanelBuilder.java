/*
 * Supplies the desktop panel for data-sink steps, building a DataSinkDesktopPanel only after the
 * license check passes.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSinkTestStep;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import com.welvitro.ready.license.LicenseAnnotationMethodInterceptor;
import com.welvitro.ready.license.annotation.RequiresLicense;

public class DataSinkStepPanelBuilder extends EmptyPanelBuilder<WsdlDataSinkTestStep> {
    @Override
    public DesktopPanel buildDesktopPanel(WsdlDataSinkTestStep testStep) {
        // Licensed feature: returns no panel if a valid license is missing
        LicenseAnnotationMethodInterceptor licenseChecker = new LicenseAnnotationMethodInterceptor();
        // The spec asks the check to show a message and prompt for a license when no valid one is
        // found.
        RequiresLicense licenseSpec = new LicenseAnnotationMethodInterceptor.RequiresLicenseImpl()
                .setShowMessageIfValidLicenseMissing(true).setPromptForValidLicense(true);
        if (licenseChecker.canProceed(licenseSpec)) {
            return new DataSinkDesktopPanel(testStep);
        }
        // Callers must handle null here, even though hasDesktopPanel still reports true.
        return null;
    }

    @Override
    public boolean hasDesktopPanel() {
        return true;
    }
}
