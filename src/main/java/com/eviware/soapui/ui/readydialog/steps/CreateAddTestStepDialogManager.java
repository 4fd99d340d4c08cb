/*
 * Opens the right creation dialog for a test step type, or inserts the step directly when no
 * dialog applies; one lazily created instance is shared. Three factory types open dialogs. The
 * connection dialog is shown only after a license check that may prompt the user.
 */
package com.eviware.soapui.ui.readydialog.steps;

import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestStepFactory;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.license.LicenseAnnotationMethodInterceptor;
import com.welvitro.ready.license.annotation.RequiresLicense;
import com.welvitro.ready.ui.AddTestStepDialogManager;
import com.welvitro.ready.ui.dialogs.AddMCTestStepDialog;
import com.welvitro.soapui.ui.dialogs.AddRestRequestTestStepDialog;
import com.welvitro.soapui.ui.dialogs.AddSoapRequestTestStepDialog;

import javax.annotation.Nullable;

public class CreateAddTestStepDialogManager implements AddTestStepDialogManager {
    private static CreateAddTestStepDialogManager instance;

    private CreateAddTestStepDialogManager() {
    }

    /**
     * Created on the first call and returned on every later call.
     */
    public static CreateAddTestStepDialogManager getInstance() {
        if (instance == null) {
            instance = new CreateAddTestStepDialogManager();
        }
        return instance;
    }


    /**
     * Any other type is inserted at the end (index -1) with no dialog; source must then be a
     * WsdlTestStepFactory.Source, or the cast throws.
     */
    public void createAddTestStepDialog(WsdlTestStepFactory factory, WsdlTestCase testCase, Object source) {
        if ("restrequest".equals(factory.getType())) {
            UISupport.showDialog(new AddRestRequestTestStepDialog(testCase));
        } else if ("request".equals(factory.getType())) {
            UISupport.showDialog(new AddSoapRequestTestStepDialog(testCase));
        } else if ("multiConfigureTestStep".equals(factory.getType())) {
            showAddApiConnectionDialog(testCase);
        } else {
            testCase.insertNewStep(factory, -1, ReadyApiActions.CREATE_TEST_STEP_FROM_CONTEXT_MENU, (WsdlTestStepFactory.Source) source);
        }
    }

    /**
     * Same routing as the overload above, but the fallback insert records the given analytics
     * action, which may be null, instead of a source.
     */
    public void createAddTestStepDialog(WsdlTestStepFactory factory, WsdlTestCase testCase, @Nullable ReadyApiActions analyticsAction) {
        if ("restrequest".equals(factory.getType())) {
            UISupport.showDialog(new AddRestRequestTestStepDialog(testCase));
        } else if ("request".equals(factory.getType())) {
            UISupport.showDialog(new AddSoapRequestTestStepDialog(testCase));
        } else if ("multiConfigureTestStep".equals(factory.getType())) {
            showAddApiConnectionDialog(testCase);
        } else {
            testCase.insertNewStep(factory, -1, analyticsAction);
        }
    }

    public static void showAddApiConnectionDialog(WsdlTestCase testCase) {
        LicenseAnnotationMethodInterceptor licenseChecker = new LicenseAnnotationMethodInterceptor();
        // Prompting for a valid license lets canProceed ask the user before refusing.
        RequiresLicense licenseSpec = new LicenseAnnotationMethodInterceptor.RequiresLicenseImpl().setPromptForValidLicense(true);


        // When the check fails, the dialog is skipped without any message here.
        if (licenseChecker.canProceed(licenseSpec)) {
            UISupport.showDialog(new AddMCTestStepDialog(testCase));
        }
    }


}
