/*
 * Configures the shared add-test-step dialog for gRPC. Its content is the navigators panel over a
 * gRPC API tree, only unidirectional methods or unary operations count as valid targets, and each
 * chosen item becomes a step config from the multi-configuration factory. No assertions are built
 * and no analytics are sent when a test case is added or the popup is used.
 */
package com.welvitro.ready.ui.dialogs;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.grpc.GrpcMethod;
import com.eviware.soapui.impl.grpc.GrpcOperation;
import com.eviware.soapui.impl.grpc.GrpcOperationType;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.impl.wsdl.teststeps.registry.MultiConfigurationTestStepFactory;
import com.eviware.soapui.model.ModelItem;
import com.welvitro.analytics.api.ActionEvent;
import com.welvitro.soapui.ui.components.ApisTreePanel;
import com.welvitro.soapui.ui.components.GrpcApisTreePanel;

import java.awt.Component;

public class AddGrpcTestStepDialog extends AddMultiConfigurationTestStepBaseDialog {

    private Component contentPanel;
    private final static String DEFAULT_TEST_STEP_NAME = "gRPC Request";
    private static final String NO_GRPC_UNARY_OPERATION_SELECTED_MESSAGE = "Select at least one unary gRPC operation. " +
            "We don't support other gRPC operations.";

    public AddGrpcTestStepDialog(ModelItem modelItem) {
        super(modelItem, "Add API Connection Test Step");
    }

    @Override
    protected void buildContentPanel() {
        // Kept in a field because getContentPanel returns it later; it stays null until
        // buildContentPanel runs.
        contentPanel = buildNavigatorsPanel();
    }

    @Override
    protected Component getContentPanel() {
        return contentPanel;
    }

    @Override
    protected ApisTreePanel buildApisTree() {
        return new GrpcApisTreePanel(calledModelItem);
    }

    @Override
    protected boolean isTargetModelItem(ModelItem modelItem) {
        // A GrpcMethod qualifies only when isUnidirectional is true and a GrpcOperation only when
        // its type is UNARY; every other item is rejected, and the error message below states this
        // rule to the user.
        return (modelItem instanceof GrpcMethod && ((GrpcMethod) modelItem).isUnidirectional())
                || (modelItem instanceof GrpcOperation && ((GrpcOperation) modelItem).getType().equals(GrpcOperationType.UNARY));
    }

    @Override
    protected TestStepConfig createTestStepConfig(ModelItem modelItem, String stepName) {
        // An item that is not an AbstractWsdlModelItem makes this cast throw ClassCastException.
        return MultiConfigurationTestStepFactory.createConfig(((AbstractWsdlModelItem) modelItem), stepName);
    }

    @Override
    protected void buildAssertions() {
    }

    @Override
    protected String getNoItemSelectedErrorMessage() {
        return NO_GRPC_UNARY_OPERATION_SELECTED_MESSAGE;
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
        return null;    // do not track
    }
}
