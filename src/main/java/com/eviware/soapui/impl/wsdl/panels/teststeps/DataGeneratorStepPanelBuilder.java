/*
 * Supplies the desktop panel for a data generator test step, creating it only after a license
 * check allows it.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.wsdl.teststeps.datagen.WsdlDataGeneratorTestStep;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import com.welvitro.ready.license.LicenseAnnotationMethodInterceptor;
import com.welvitro.ready.license.annotation.RequiresLicense;

public class DataGeneratorStepPanelBuilder extends EmptyPanelBuilder<WsdlDataGeneratorTestStep> {

    @Override
    public DesktopPanel buildDesktopPanel(WsdlDataGeneratorTestStep modelItem) {
        LicenseAnnotationMethodInterceptor licenseAnnotationMethodInterceptor = new LicenseAnnotationMethodInterceptor();
        // Configured to show a message when no valid license is found and to prompt for one; if
        // the check still cannot proceed, null is returned and no panel is built.
        RequiresLicense requiresLicense = new LicenseAnnotationMethodInterceptor.RequiresLicenseImpl()
                .setShowMessageIfValidLicenseMissing(true)
                .setPromptForValidLicense(true);

        if (licenseAnnotationMethodInterceptor.canProceed(requiresLicense)) {
            return new DataGeneratorDesktopPanel(modelItem);
        } else {
            return null;
        }
    }

    public boolean hasDesktopPanel() {
        return true;
    }

}
