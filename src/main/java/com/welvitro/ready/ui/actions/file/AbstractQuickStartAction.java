package com.welvitro.ready.ui.actions.file;

import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.ui.QuickStartDialog;
import com.welvitro.ready.ui.WizardDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public abstract class AbstractQuickStartAction extends AbstractAction {

    public AbstractQuickStartAction( String title, String icon ) {
        super(title);
        this.putValue(AbstractAction.SMALL_ICON, UISupport.createImageIcon(icon));
    }

    /**
     * Loops so that a wizard can send the user back to the option chooser; a fresh chooser is
     * built on each pass.
     */
    public void actionPerformed(ActionEvent e) {
        sendAnalytics();

        boolean nextRequested = true;
        while (nextRequested) {
            QuickStartDialog quickStartDialog = getQuickStartDialog();
            UISupport.showDialog(quickStartDialog);

            String selectedOption = quickStartDialog.getSelectedOption();
            // A null option means the chooser was closed without a choice, which ends the flow.
            if (selectedOption == null) {
                return;
            }

            WizardDialog wizardDialog = getWizardDialog(selectedOption);
            UISupport.showDialog(wizardDialog);

            // Repeats only when the wizard asked to return to its first step.
            nextRequested = wizardDialog.isFirstStepRequested();
        }
    }

    /**
     * Generate the analytics event for this wizard start.
     */
    protected abstract void sendAnalytics();

    /**
     * Return the QuickStartDialog for this action.
     *
     * @return    the QuickStartDialog for this action
     */
    protected abstract QuickStartDialog getQuickStartDialog();

    /**
     * Return the WizardDialog for this action, with the specified panels
     *
     * @param    selectedOption - The option that this wizard is based on
     * @return                    the WizardDialog for this action
     */
    public abstract WizardDialog getWizardDialog( String selectedOption );
}
