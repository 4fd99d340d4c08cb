/*
 * Builds the panels for the create-and-wait-for-remove-file step. The overview panel is the step's
 * default property view under the caption "Properties". The desktop panel is created only after
 * the same license check used by AssertionTestStepPanelBuilder succeeds.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.wsdl.teststeps.CreateAndWaitForRemoveFileTestStep;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import com.welvitro.ready.license.LicenseAnnotationMethodInterceptor;
import com.welvitro.ready.license.annotation.RequiresLicense;

import java.awt.Component;

public class CreateAndWaitForRemoveFilePanelBuilder extends EmptyPanelBuilder<CreateAndWaitForRemoveFileTestStep> {

    @Override
    public Component buildOverviewPanel(final CreateAndWaitForRemoveFileTestStep modelItem) {
        return buildDefaultProperties(modelItem, "Properties");
    }

    @Override
    public DesktopPanel buildDesktopPanel(final CreateAndWaitForRemoveFileTestStep modelItem) {
        LicenseAnnotationMethodInterceptor licenseChecker = new LicenseAnnotationMethodInterceptor();
        RequiresLicense limitationSpec = new LicenseAnnotationMethodInterceptor.RequiresLicenseImpl().setShowMessageIfValidLicenseMissing(true).
                setPromptForValidLicense(true);
        // When the check fails, the builder returns null in place of a panel, while
        // hasDesktopPanel keeps returning true.
        if (licenseChecker.canProceed(limitationSpec))
            return new CreateAndWaitForRemoveTestStepDesktopPanel(modelItem);
        else
            return null;
    }

    @Override
    public boolean hasDesktopPanel() {
        return true;
    }
}
