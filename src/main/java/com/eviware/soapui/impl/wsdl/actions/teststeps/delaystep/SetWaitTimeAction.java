/*
 * Lets the user edit a delay step's delay with PromptDelayDialog. The dialog's field is prefilled
 * with the step's current delay string and given the property-expansion get-data menu. The dialog
 * is then shown, and the entered text is written back to the step only when it passes the checks
 * below.
 */
package com.eviware.soapui.impl.wsdl.actions.teststeps.delaystep;

import com.eviware.soapui.impl.wsdl.teststeps.WsdlDelayTestStep;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionUI;
import com.welvitro.soapui.ui.components.textfield.TextField;

import javax.swing.JOptionPane;

public class SetWaitTimeAction extends AbstractSoapUIAction<WsdlDelayTestStep> {
    public static final String ACTION_TITLE = "Set Delay";

    private static final String ACTION_DESCRIPTION = "Set a delay for this step";

    private WsdlDelayTestStep targetStep;

    public SetWaitTimeAction() {
        super(ACTION_TITLE, ACTION_DESCRIPTION);
    }

    @Override
    public void perform(final WsdlDelayTestStep target, Object param) {
        this.targetStep = target;

        PromptDelayDialog promptDelayDialog = new PromptDelayDialog();
        TextField textField = promptDelayDialog.getTextField();

        textField.withText(String.valueOf(targetStep.getDelayString()));
        PropertyExpansionUI.addGetDataMenuItem(textField, targetStep);

        UISupport.showDialog(promptDelayDialog);
        String value = promptDelayDialog.getValue();
        // Skips the update on cancel (null), on empty text, and when the text equals the string
        // form of JOptionPane.UNINITIALIZED_VALUE.
        if (!StringUtils.isNullOrEmpty(value)
                && !StringUtils.sameString(JOptionPane.UNINITIALIZED_VALUE.toString(), value)) {

            // A NumberFormatException from the step's setter is shown to the user as an error
            // dialog instead of propagating out of perform.
            try {
                targetStep.setDelayString(value);
            } catch (NumberFormatException e1) {
                UISupport.showErrorMessage(e1);
            }
        }
    }
}
