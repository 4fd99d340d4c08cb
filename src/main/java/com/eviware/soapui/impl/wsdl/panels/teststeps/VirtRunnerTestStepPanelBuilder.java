/*
 * Supplies the virt runner test step's desktop panel only after a license check passes; the check
 * is set to show a message if a valid license is missing and to prompt for one, and when it fails
 * no panel is built and null is returned.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.wsdl.teststeps.VirtRunnerTestStep;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import com.welvitro.ready.license.LicenseAnnotationMethodInterceptor;
import com.welvitro.ready.license.annotation.RequiresLicense;

public class VirtRunnerTestStepPanelBuilder extends EmptyPanelBuilder<VirtRunnerTestStep> {

    @Override
    public DesktopPanel buildDesktopPanel(VirtRunnerTestStep testStep) {
        LicenseAnnotationMethodInterceptor licenseChecker = new LicenseAnnotationMethodInterceptor();
        RequiresLicense licenseSpec = new LicenseAnnotationMethodInterceptor.RequiresLicenseImpl()
                .setShowMessageIfValidLicenseMissing(true)
                .setPromptForValidLicense(true);
        if (licenseChecker.canProceed(licenseSpec))
            return new VirtRunnerTestStepDesktopPanel(testStep);
        else
            return null;
    }

    @Override
    public boolean hasDesktopPanel() {
        // Always reports that a panel exists, even though buildDesktopPanel can return null.
        return true;
    }


}
