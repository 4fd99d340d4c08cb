/*
 * Configures the shared add-test-step dialog for message-driven operations. Its content is the
 * navigators panel over a Kafka API tree, any BaseMessageDrivenOperation is a valid target, and
 * step configs come from the multi-configuration factory. Before the dialog's own action runs,
 * actionPerformed checks the license and stops when it cannot proceed. Assertions and
 * add-test-case analytics are left empty.
 */
package com.welvitro.ready.ui.dialogs;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.messagedrivenservice.BaseMessageDrivenOperation;
import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenPublishOperation;
import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenSubscribeOperation;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.impl.wsdl.teststeps.registry.MultiConfigurationTestStepFactory;
import com.eviware.soapui.model.ModelItem;
import com.welvitro.ready.license.LicenseAnnotationMethodInterceptor;
import com.welvitro.ready.license.annotation.RequiresLicense;
import com.welvitro.soapui.ui.components.ApisTreePanel;
import com.welvitro.soapui.ui.components.KafkaApisTreePanel;

import java.awt.Component;
import java.awt.event.ActionEvent;

public class AddKafkaEventDrivenTestStepDialog extends AddMultiConfigurationTestStepBaseDialog {

    /**
     * Set by buildContentPanel and returned by getContentPanel, so it is null until the panel has
     * been built.
     */
    private Component contentPanel;
    private final static String DEFAULT_TEST_STEP_NAME = "API Connection";
    private static final String NO_ITEM_SELECTED_ERROR_MESSAGE = "Select at least one operation.";

    public AddKafkaEventDrivenTestStepDialog(ModelItem modelItem) {
        super(modelItem, "Add API Connection Test Step");
    }

    @Override
    protected ApisTreePanel buildApisTree() {
        return new KafkaApisTreePanel(calledModelItem);
    }

    @Override
    protected void buildContentPanel() {
        contentPanel = buildNavigatorsPanel();
    }

    @Override
    protected Component getContentPanel() {
        return contentPanel;
    }

    @Override
    protected void buildAssertions() {
    }

    @Override
    protected boolean isTargetModelItem(ModelItem modelItem) {
        // Accepts publish and subscribe operations and any other subclass of the base operation
        // class.
        return modelItem instanceof BaseMessageDrivenOperation;
    }

    @Override
    protected TestStepConfig createTestStepConfig(ModelItem modelItem, String stepName) {
        if (modelItem instanceof BaseMessageDrivenOperation) {
            TestStepConfig testStepConfig;
            // Subscribe operations take the first branch and every other base operation takes the
            // second; both branches end in the same factory call on the item cast to
            // AbstractWsdlModelItem.
            if (modelItem instanceof MessageDrivenSubscribeOperation) {
                testStepConfig = MultiConfigurationTestStepFactory.createConfig(
                        ((AbstractWsdlModelItem) (MessageDrivenSubscribeOperation) modelItem), stepName);
            } else {
                testStepConfig = MultiConfigurationTestStepFactory.createConfig(
                        ((AbstractWsdlModelItem) (MessageDrivenPublishOperation) modelItem), stepName);
            }
            return testStepConfig;
        }
        // Items that are not message-driven operations yield null; isTargetModelItem already keeps
        // them out of selection.
        return null;
    }

    @Override
    protected String getNoItemSelectedErrorMessage() {
        return NO_ITEM_SELECTED_ERROR_MESSAGE;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The license requirement is built in code instead of being read from an annotation, and
        // asks for a message and a prompt when a valid license is missing.
        LicenseAnnotationMethodInterceptor licenseChecker = new LicenseAnnotationMethodInterceptor();
        RequiresLicense licenseSpec = new LicenseAnnotationMethodInterceptor.RequiresLicenseImpl()
                .setShowMessageIfValidLicenseMissing(true).setPromptForValidLicense(true);
        // When the check fails, super.actionPerformed is skipped, so the dialog's normal action
        // does not run at all.
        if (licenseChecker.canProceed(licenseSpec)) {
            super.actionPerformed(e);
        }
    }


    @Override
    protected String getDefaultTestStepName() {
        return DEFAULT_TEST_STEP_NAME;
    }

    @Override
    protected void trackCreateTestCasePopupMenuAnalytics() {
    }

    @Override
    protected com.welvitro.analytics.api.ActionEvent getEventOnAddTestCase() {
        // Returning null sends no analytics event when a test case is added; the return type is
        // fully qualified because java.awt.event.ActionEvent is imported for actionPerformed.
        return null;
    }
}
