package com.welvitro.ready.license.ui.action;

import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.license.LicensedModule;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Stand-in for the host platform's licence system, which this tree does not hold. It always
 * refuses: no module is ever licensed, no trial starts, prompts answer no. The action tells the
 * user that no licence can be entered.
 */
public class EnterMissingLicenseAction extends AbstractAction {
    static final String NO_LICENSE_MESSAGE = "No licence can be entered in this build.";
    private static final EnterMissingLicenseAction INSTANCE = new EnterMissingLicenseAction();

    private EnterMissingLicenseAction() {
        super("Enter License");
        putValue(SHORT_DESCRIPTION, "Enter a license");
    }

    public static EnterMissingLicenseAction getInstance() {
        return INSTANCE;
    }

    /**
     * Answers whether a licence is there after prompting for it: never. The prompt tells the user
     * that no licence for the module is valid.
     */
    public static boolean promptForLicenseIfNotPresent(LicensedModule module) {
        UISupport.showInfoMessage("No valid licence for " + module + " is present. " + NO_LICENSE_MESSAGE);
        return false;
    }

    /** Asks for a licence; none is ever accepted, so the answer is no. */
    public static boolean perform() {
        UISupport.showInfoMessage(NO_LICENSE_MESSAGE);
        return false;
    }

    /** Asks for a licence without the message about reopening; none is ever accepted. */
    public static boolean performWithoutReopenMessage() {
        return perform();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        perform();
    }
}
