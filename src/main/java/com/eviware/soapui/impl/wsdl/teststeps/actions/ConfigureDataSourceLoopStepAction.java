/*
 * Lets the user configure a data source loop step through a form dialog built from the annotations
 * on Form. The fields are the data source step it reads from, the target step, and whether results
 * are discarded. perform scans the owning test case twice: once for data source step names and
 * once for every step name except the loop step's own. The dialog is built on the first call and
 * reused by later calls on the same action instance, with its options and values reloaded each
 * time. Changes are written back to the step only when the dialog is confirmed.
 */
package com.eviware.soapui.impl.wsdl.teststeps.actions;

import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSourceLoopTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSourceTestStep;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.eviware.x.form.XFormDialog;
import com.eviware.x.form.support.ADialogBuilder;
import com.eviware.x.form.support.AField;
import com.eviware.x.form.support.AForm;

import java.util.ArrayList;
import java.util.List;

public class ConfigureDataSourceLoopStepAction extends AbstractSoapUIAction<WsdlDataSourceLoopTestStep> {
    /**
     * Resolves message keys for this class. Form's field constants are also initialised from it.
     */
    private static final MessageSupport messages = new MessageSupport(ConfigureDataSourceLoopStepAction.class);
    /**
     * Cached dialog, built lazily in perform and kept for later calls.
     */
    private XFormDialog dialog;

    public ConfigureDataSourceLoopStepAction() {
        super(messages.get("ConfigureDataSourceLoopStepAction.Name"), messages.get("ConfigureDataSourceLoopStepAction.Description"));
    }

    @Override
    public void perform(WsdlDataSourceLoopTestStep loopStep, Object param) {
        // Collects the names of WsdlDataSourceTestStep instances in test case order; for steps
        // [Props, DS1, Req, Loop] this gives [DS1].
        List<String> dataSourceSteps = new ArrayList<String>();
        for (int c = 0; c < loopStep.getTestCase().getTestStepCount(); c++) {
            if (loopStep.getTestCase().getTestStepAt(c) instanceof WsdlDataSourceTestStep) {
                dataSourceSteps.add(loopStep.getTestCase().getTestStepAt(c).getName());
            }
        }

        // With no data source step there is nothing to choose from, so an error is shown and the
        // method returns before the dialog is built.
        if (dataSourceSteps.isEmpty()) {
            UISupport.showErrorMessage(messages.get("ConfigureDataSourceLoopStepAction.ErrorMessage"));
            return;
        }

        if (dialog == null) {
            dialog = ADialogBuilder.buildDialog(Form.class);
        }

        // Target candidates are all steps except the loop step itself, data source steps included;
        // for [Props, DS1, Req, Loop] this gives [Props, DS1, Req].
        List<String> targetSteps = new ArrayList<String>();
        for (int c = 0; c < loopStep.getTestCase().getTestStepCount(); c++) {
            if (loopStep.getTestCase().getTestStepAt(c) != loopStep) {
                targetSteps.add(loopStep.getTestCase().getTestStepAt(c).getName());
            }
        }

        // Options are reloaded on every call because the cached dialog may still hold the step
        // lists from an earlier call.
        dialog.setOptions(Form.DATASOURCE_STEP, dataSourceSteps.toArray());
        dialog.setOptions(Form.TARGET_STEP, targetSteps.toArray());
        dialog.setValue(Form.DATASOURCE_STEP, loopStep.getDataSourceStep());
        dialog.setValue(Form.TARGET_STEP, loopStep.getTargetStep());
        dialog.setBooleanValue(Form.DISCARD_RESULTS, loopStep.isDiscardResults());

        // show() returns true on confirmation; otherwise the loop step keeps its previous
        // settings.
        if (dialog.show()) {
            loopStep.setDataSourceStep(dialog.getValue(Form.DATASOURCE_STEP));
            loopStep.setTargetStep(dialog.getValue(Form.TARGET_STEP));
            loopStep.setDiscardResults(dialog.getBooleanValue(Form.DISCARD_RESULTS));
        }
    }


    /**
     * ADialogBuilder reads these annotations to build the dialog. The constants hold the resolved
     * field labels that perform uses to address fields when setting and reading values.
     */
    @AForm(description = "ConfigureDataSourceLoopStepAction.Form.Description", name = "ConfigureDataSourceLoopStepAction.Form.Name",
            helpUrl = "/soapui/steps/data-source-loop.html", icon = "/preferences-system.png")
    public interface Form {
        @AField(name = "ConfigureDataSourceLoopStepAction.Form.DataSourceField.Name",
                description = "ConfigureDataSourceLoopStepAction.Form.DataSourceField.Description", type = AField.AFieldType.ENUMERATION)
        final static String DATASOURCE_STEP = messages.get("ConfigureDataSourceLoopStepAction.Form.DataSourceField.Name");

        @AField(name = "ConfigureDataSourceLoopStepAction.Form.TargetStepField.Name",
                description = "ConfigureDataSourceLoopStepAction.Form.TargetStepField..Description", type = AField.AFieldType.ENUMERATION)
        final static String TARGET_STEP = messages.get("ConfigureDataSourceLoopStepAction.Form.TargetStepField.Name");

        @AField(name = "ConfigureDataSourceLoopStepAction.Form.DiscardField.Name",
                description = "ConfigureDataSourceLoopStepAction.Form.DiscardField.Description", type = AField.AFieldType.BOOLEAN)
        final static String DISCARD_RESULTS = messages.get("ConfigureDataSourceLoopStepAction.Form.DiscardField.Name");
    }
}
