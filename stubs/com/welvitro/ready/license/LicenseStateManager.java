package com.welvitro.ready.license;

import com.welvitro.ready.license.slm.LicenseManagerService;

/**
 * Stand-in for the host platform's licence system, which this tree does not hold. It always
 * refuses: no module is ever licensed, no trial starts, prompts answer no.
 */
public class LicenseStateManager {
    public LicenseManagerService getForModule(LicensedModule module) {
        return new RefusedLicenseManager(module.name());
    }
}
