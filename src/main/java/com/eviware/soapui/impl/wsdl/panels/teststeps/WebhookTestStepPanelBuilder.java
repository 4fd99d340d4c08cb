/*
 * Supplies the desktop panel for webhook test steps, but only after a license check. The check may
 * show a message and prompt for a valid license. If the check refuses, no panel is built.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.wsdl.teststeps.WebhookTestStep;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import com.welvitro.ready.license.LicenseAnnotationMethodInterceptor;
import com.welvitro.ready.license.annotation.RequiresLicense;

public class WebhookTestStepPanelBuilder extends EmptyPanelBuilder<WebhookTestStep> {

    public WebhookTestStepPanelBuilder() {
    }

    @Override
    public DesktopPanel buildDesktopPanel(WebhookTestStep testStep) {
        LicenseAnnotationMethodInterceptor licenseChecker = new LicenseAnnotationMethodInterceptor();
        RequiresLicense licenseSpec = new LicenseAnnotationMethodInterceptor.RequiresLicenseImpl()
                .setShowMessageIfValidLicenseMissing(true)
                .setPromptForValidLicense(true);
        // If canProceed refuses, the method returns null, so the caller gets no panel even though
        // hasDesktopPanel reports true.
        if (licenseChecker.canProceed(licenseSpec)) {
            return new WebhookTestStepDesktopPanel(testStep);
        }
        return null;
    }

    @Override
    public boolean hasDesktopPanel() {
        return true;
    }
}
