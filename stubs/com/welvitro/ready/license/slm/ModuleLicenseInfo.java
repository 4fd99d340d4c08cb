package com.welvitro.ready.license.slm;

/**
 * Stand-in for the host platform's licence system, which this tree does not hold. It always
 * refuses: no module is ever licensed, no trial starts, prompts answer no.
 */
public class ModuleLicenseInfo {
    public boolean isProfessional() {
        return false;
    }
}
