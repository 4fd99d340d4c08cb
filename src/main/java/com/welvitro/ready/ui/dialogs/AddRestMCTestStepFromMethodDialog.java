/*
 * A dialog variant limited to REST methods. Its tree lists REST method APIs, it accepts only
 * RestMethod items, and it builds a multi-configuration test step config for the choice. It uses
 * the shared dialog title and defaults the step name to the REST request label. It extends the
 * request base dialog directly, so it keeps the base UI and assertion building, without the
 * per-selection assertion rebuilding of the API connection dialog. Its action sits behind the same
 * license check.
 */
package com.welvitro.ready.ui.dialogs;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.impl.wsdl.teststeps.registry.MultiConfigurationTestStepFactory;
import com.eviware.soapui.model.ModelItem;
import com.welvitro.analytics.api.ActionEvent;
import com.welvitro.ready.license.LicenseAnnotationMethodInterceptor;
import com.welvitro.ready.license.annotation.RequiresLicense;
import com.welvitro.soapui.ui.components.ApisTreePanel;
import com.welvitro.soapui.ui.components.RestMethodAPITreePanel;
import com.welvitro.soapui.ui.dialogs.AddRequestTestStepBaseDialog;

public class AddRestMCTestStepFromMethodDialog extends AddRequestTestStepBaseDialog {

    private static final String NO_ITEM_SELECTED_MESSAGE = "Select at least one method.";
    private static final String DEFAULT_TEST_STEP_NAME = "REST Request";

    public AddRestMCTestStepFromMethodDialog(ModelItem modelItem) {
        super(modelItem, AddMultiConfigurationTestStepBaseDialog.DIALOG_TITLE);
    }

    @Override
    protected ApisTreePanel buildApisTree() {
        return new RestMethodAPITreePanel(calledModelItem);
    }

    @Override
    protected boolean isTargetModelItem(ModelItem modelItem) {
        // Every other item type, including gRPC and message-driven operations, is rejected.
        return modelItem instanceof RestMethod;
    }

    @Override
    protected TestStepConfig createTestStepConfig(ModelItem modelItem, String stepName) {
        // The cast throws ClassCastException for a model item that is not an
        // AbstractWsdlModelItem.
        return MultiConfigurationTestStepFactory.createConfig((AbstractWsdlModelItem<?>) modelItem, stepName);
    }

    @Override
    protected String getNoItemSelectedErrorMessage() {
        return NO_ITEM_SELECTED_MESSAGE;
    }

    @Override
    protected String getDefaultTestStepName() {
        return DEFAULT_TEST_STEP_NAME;
    }

    @Override
    protected void trackCreateTestCasePopupMenuAnalytics() {
    }

    @Override
    protected ActionEvent getEventOnAddTestCase() {
        return null;
    }

    @Override
    public void actionPerformed(java.awt.event.ActionEvent e) {
        LicenseAnnotationMethodInterceptor licenseChecker = new LicenseAnnotationMethodInterceptor();
        // The spec shows a message when a valid license is missing and prompts for one. The base
        // action runs only when canProceed returns true.
        RequiresLicense licenseSpec =
                new LicenseAnnotationMethodInterceptor.RequiresLicenseImpl().setShowMessageIfValidLicenseMissing(true).setPromptForValidLicense(true);

        if (licenseChecker.canProceed(licenseSpec)) {
            super.actionPerformed(e);
        }
    }
}
