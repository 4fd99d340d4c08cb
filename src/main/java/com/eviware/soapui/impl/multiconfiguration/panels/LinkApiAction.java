/*
 * A Swing action that re-links a multi-configuration test step to an API operation chosen in a
 * dialog. actionPerformed reads the step's current operation and, by its runtime type, calls one
 * of three overloads. Each overload builds a dialog with the shared title and description, shows
 * it, reads the selection once showDialog returns, and writes the choice back to the step. A null
 * selection, or an operation of none of the three types, leaves the step unchanged.
 */
package com.eviware.soapui.impl.multiconfiguration.panels;

import com.eviware.soapui.config.GrpcMethodConfig;
import com.eviware.soapui.config.MultiConfigurationStepConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.grpc.GrpcMethod;
import com.eviware.soapui.impl.grpc.GrpcOperation;
import com.eviware.soapui.impl.messagedrivenservice.BaseMessageDrivenOperation;
import com.eviware.soapui.impl.multiconfiguration.ProMultiConfigurationTestStep;
import com.eviware.soapui.impl.multiconfiguration.rest.RestMultiConfigurationTestStep;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.ui.readydialog.support.AddGrpcMethodDialog;
import com.eviware.soapui.ui.readydialog.support.AddMCRestTestMethodDialog;
import com.eviware.soapui.ui.readydialog.support.AddMessageDrivenOperationDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class LinkApiAction extends AbstractAction {
    private static final String ADD_OPERATION_DIALOG_TITLE = "Link Test Step To API";
    private static final String ADD_OPERATION_DIALOG_DESCRIPTION = "Select an API to link to this test step.\n" +
            "Any future changes to the API scheme will automatically update the test step.";
    /**
     * The step whose operation is read and replaced; it is fixed at construction, so one action
     * instance always serves the same step.
     */
    private final ProMultiConfigurationTestStep multiConfigurationTestStep;

    public LinkApiAction(ProMultiConfigurationTestStep multiConfigurationTestStep) {
        this.multiConfigurationTestStep = multiConfigurationTestStep;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // instanceof is false for null, so a step with no operation, or one of another type, falls
        // through every branch and the action does nothing.
        Operation stepOperation = multiConfigurationTestStep.getOperation();
        if (stepOperation instanceof BaseMessageDrivenOperation) {
            this.buildDialogAndLinkApi((BaseMessageDrivenOperation<?>) stepOperation);
        } else if (stepOperation instanceof RestResource) {
            this.buildDialogAndLinkApi((RestResource) stepOperation);
        } else if (stepOperation instanceof GrpcMethod) {
            this.buildDialogAndLinkApi((GrpcMethod) stepOperation);
        }
    }

    private void buildDialogAndLinkApi(BaseMessageDrivenOperation<?> baseMessageDrivenOperation) {
        // The current operation is passed in with the project, which gives the dialog the step's
        // present link as context.
        AddMessageDrivenOperationDialog addMessageDrivenOperationDialog = UISupport.createAddMessageDrivenOperationDialog(
                ADD_OPERATION_DIALOG_TITLE, ADD_OPERATION_DIALOG_DESCRIPTION, multiConfigurationTestStep.getProject(),
                baseMessageDrivenOperation);
        UISupport.showDialog(addMessageDrivenOperationDialog);

        // The selection is read after showDialog, so it reflects the user's final choice; null
        // means nothing was chosen and the step keeps its old link.
        Object selection = addMessageDrivenOperationDialog.getSelection();
        if (selection == null) {
            return;
        }

        if (selection instanceof Operation) {
            // Only the operation's id is stored on the step, not the object itself.
            multiConfigurationTestStep.setOperationId(((Operation) selection).getId());
        }
    }

    private void buildDialogAndLinkApi(RestResource restResource) {
        AddMCRestTestMethodDialog addMCRestTestMethodDialog = UISupport.getAddTestRequestDialogFactory()
                .createMCRestTestMethodDialog(ADD_OPERATION_DIALOG_TITLE, ADD_OPERATION_DIALOG_DESCRIPTION,
                        restResource.getProject());
        // The step config is unwrapped twice, to TestStepConfig and then
        // MultiConfigurationStepConfig, to reach the stored REST method name; the casts assume the
        // step holds that config shape.
        TestStepConfig multiConfigurationTestStepConfig = (TestStepConfig) multiConfigurationTestStep.getConfig();
        MultiConfigurationStepConfig multiConfigurationStepConfig = (MultiConfigurationStepConfig)
                multiConfigurationTestStepConfig.getConfig();
        String currentMethodName = multiConfigurationStepConfig.getRestRequestStep().getMethodName();
        RestMethod currentMethod = restResource.getRestMethodByName(currentMethodName);

        // Preselecting the method the step already uses makes the dialog open on the current link.
        addMCRestTestMethodDialog.setSelection(currentMethod);
        UISupport.showDialog(addMCRestTestMethodDialog);

        Object selection = addMCRestTestMethodDialog.getSelection();
        if (selection == null) {
            return;
        }

        // Both checks must pass: a RestMethod chosen for a step that is not a
        // RestMultiConfigurationTestStep is ignored.
        if (selection instanceof RestMethod
                && multiConfigurationTestStep instanceof RestMultiConfigurationTestStep) {
            RestMultiConfigurationTestStep restMultiConfigurationTestStep
                    = (RestMultiConfigurationTestStep) multiConfigurationTestStep;
            // Unlike the other two overloads, this one hands the step the method object rather
            // than an id.
            restMultiConfigurationTestStep.setMethod((RestMethod) selection);
        }
    }

    private void buildDialogAndLinkApi(GrpcMethod grpcMethod) {
        AddGrpcMethodDialog addGrpcMethodDialog = UISupport.createAddGrpcMethodDialog(
                ADD_OPERATION_DIALOG_TITLE, ADD_OPERATION_DIALOG_DESCRIPTION, multiConfigurationTestStep.getProject(),
                grpcMethod);
        UISupport.showDialog(addGrpcMethodDialog);

        Object selection = addGrpcMethodDialog.getSelection();
        if (selection == null) {
            return;
        }

        // Picking a gRPC operation links the step to its parent, whose config is read as a
        // GrpcMethodConfig, so both branches store a method config id.
        if (selection instanceof GrpcOperation) {
            multiConfigurationTestStep
                    .setOperationId(((GrpcMethodConfig) ((GrpcOperation) selection).getParent().getConfig()).getId());
        } else if (selection instanceof GrpcMethod) {
            // Picking a method directly uses that method's own config id.
            GrpcMethod grpcSelectedMethod = (GrpcMethod) selection;
            multiConfigurationTestStep
                    .setOperationId(((GrpcMethodConfig) grpcSelectedMethod.getConfig()).getId());
        }
    }
}
