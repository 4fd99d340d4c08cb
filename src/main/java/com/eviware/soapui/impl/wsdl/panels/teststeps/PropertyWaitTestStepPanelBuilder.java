/*
 * Builds the desktop panel for a property-wait test step only when a license check passes, and
 * returns null otherwise. It still always reports that the step has a desktop panel.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.wsdl.teststeps.PropertyWaitTestStep;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import com.welvitro.ready.license.LicenseAnnotationMethodInterceptor;
import com.welvitro.ready.license.annotation.RequiresLicense;

public class PropertyWaitTestStepPanelBuilder extends EmptyPanelBuilder<PropertyWaitTestStep> {

    @Override
    public DesktopPanel buildDesktopPanel(PropertyWaitTestStep testStep) {
        LicenseAnnotationMethodInterceptor licenseChecker = new LicenseAnnotationMethodInterceptor();
        // The check is set both to show a message when a valid license is missing and to prompt
        // for one, so the user may see dialogs before this method returns.
        RequiresLicense licenseSpec = new LicenseAnnotationMethodInterceptor.RequiresLicenseImpl().
                setShowMessageIfValidLicenseMissing(true).
                setPromptForValidLicense(true);
        if (licenseChecker.canProceed(licenseSpec))
            return new PropertyWaitTestStepDesktopPanel(testStep);
        else return null;
    }

    @Override
    public boolean hasDesktopPanel() {
        return true;
    }
}
