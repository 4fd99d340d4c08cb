/*
 * Action on a REST method that opens the dialog for adding a multi-configuration REST test step
 * from that method, but only once a license check lets it proceed.
 */
package com.eviware.soapui.impl.actions;

import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.plugins.ActionConfiguration;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.welvitro.ready.license.LicenseAnnotationMethodInterceptor;
import com.welvitro.ready.license.annotation.RequiresLicense;
import com.welvitro.ready.ui.dialogs.AddRestMCTestStepFromMethodDialog;

@ActionConfiguration(targetType = RestMethod.class)
public class CreateRestMCTestStepAction extends AbstractSoapUIAction<RestMethod> {
    public static final String SOAPUI_ACTION_ID = "CreateMultiConfigurationRESTTestStepAction";
    public static final String CREATE_REST_TEST_STEP_OPTION_NAME = "Create Test Step";
    public static final String CREATE_REST_TEST_STEP_DESCRIPTION = "Opens the Add REST Test Step dialog";

    public CreateRestMCTestStepAction() {
        super(SOAPUI_ACTION_ID, CREATE_REST_TEST_STEP_OPTION_NAME, CREATE_REST_TEST_STEP_DESCRIPTION);
    }

    @Override
    public boolean applies(RestMethod restMethod) {
        // It is offered for every REST method; the license is checked only when the action is
        // performed.
        return true;
    }

    @Override
    public void perform(RestMethod restMethod, Object param) {
        LicenseAnnotationMethodInterceptor licenseChecker = new LicenseAnnotationMethodInterceptor();
        // The requirement is set to prompt for a valid license, so the user can be asked for one
        // during the check instead of being refused outright.
        RequiresLicense licenseSpec = new LicenseAnnotationMethodInterceptor.RequiresLicenseImpl()
                .setPromptForValidLicense(true);
        // When canProceed is false, the action ends without any dialog or message of its own.
        if (licenseChecker.canProceed(licenseSpec)) {
            AddRestMCTestStepFromMethodDialog dialog = new AddRestMCTestStepFromMethodDialog(restMethod);
            UISupport.showDialog(dialog);
        }
    }
}
