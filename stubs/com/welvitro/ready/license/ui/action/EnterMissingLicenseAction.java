package com.welvitro.ready.license.ui.action;

import com.welvitro.ready.license.LicensedModule;

/**
 * Stand-in for the host platform's licence system, which this tree does not hold. It always
 * refuses: no module is ever licensed, no trial starts, prompts answer no.
 */
public class EnterMissingLicenseAction {
    private static final EnterMissingLicenseAction INSTANCE = new EnterMissingLicenseAction();

    public static EnterMissingLicenseAction getInstance() {
        return INSTANCE;
    }

    /**
     * Answers whether a licence is there after prompting for it: never.
     */
    public static boolean promptForLicenseIfNotPresent(LicensedModule module) {
        return false;
    }

    public void perform() {
    }

    public void performWithoutReopenMessage() {
    }
}
