/*
 * Action that adds a Kafka publish operation to a test case, gated by a license check. perform
 * builds a license spec with prompting for a valid license turned on. It opens the Kafka test step
 * dialog for the operation only when canProceed passes, and otherwise does nothing.
 */
package com.eviware.soapui.impl.messagedriven.action.operation;

import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenPublishOperation;
import com.eviware.soapui.impl.wsdl.actions.support.AbstractAddToTestCaseAction;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.license.LicenseAnnotationMethodInterceptor;
import com.welvitro.ready.license.annotation.RequiresLicense;
import com.welvitro.ready.ui.dialogs.AddKafkaEventDrivenTestStepDialog;

public class AddToTestCaseKafkaPublishAction extends AbstractAddToTestCaseAction<MessageDrivenPublishOperation> {
    /**
     * The subscribe variant declares the same id value, so both actions share this identifier.
     */
    public static final String SOAPUI_ACTION_ID = "AddToTestCaseKafkaAction";
    private static final String ADD_TO_TEST_CASE_ACTION_NAME = "Add to Test Case";
    private static final String ADD_TO_TEST_CASE_ACTION_DESCRIPTION = "Adds the Kafka Publish operation to the test case";

    public AddToTestCaseKafkaPublishAction() {
        super(ADD_TO_TEST_CASE_ACTION_NAME, ADD_TO_TEST_CASE_ACTION_DESCRIPTION);
    }


    @Override
    public void perform(MessageDrivenPublishOperation target, Object param) {
        LicenseAnnotationMethodInterceptor licenseChecker = new LicenseAnnotationMethodInterceptor();
        RequiresLicense licenseSpec = new LicenseAnnotationMethodInterceptor.RequiresLicenseImpl().setPromptForValidLicense(true);
        // When the check fails, no dialog opens and perform returns without any other effect.
        if (licenseChecker.canProceed(licenseSpec)) {
            AddKafkaEventDrivenTestStepDialog dialog = new AddKafkaEventDrivenTestStepDialog(target);
            UISupport.showDialog(dialog);
        }
    }


}
