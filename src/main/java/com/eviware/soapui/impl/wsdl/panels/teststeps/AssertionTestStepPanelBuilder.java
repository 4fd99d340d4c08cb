/*
 * Supplies the editor panel for an assertion test step. The panel is built only when a license
 * check, given a fresh requirement spec with its message and prompt flags set, allows it to
 * proceed. Otherwise the method returns null.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.wsdl.teststeps.AssertionTestStep;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import com.welvitro.ready.license.LicenseAnnotationMethodInterceptor;
import com.welvitro.ready.license.annotation.RequiresLicense;

public class AssertionTestStepPanelBuilder extends EmptyPanelBuilder<AssertionTestStep> {

    @Override
    public DesktopPanel buildDesktopPanel(AssertionTestStep assertionTestStep) {
        LicenseAnnotationMethodInterceptor licenseChecker = new LicenseAnnotationMethodInterceptor();
        RequiresLicense limitationSpec = new LicenseAnnotationMethodInterceptor.RequiresLicenseImpl().setShowMessageIfValidLicenseMissing(true).
                setPromptForValidLicense(true);
        if (licenseChecker.canProceed(limitationSpec)) {
            return new AssertionTestStepDesktopPanel(assertionTestStep);
        }
        // A failed check yields null even though hasDesktopPanel still reports true.
        return null;
    }

    @Override
    public boolean hasDesktopPanel() {
        return true;
    }
}
