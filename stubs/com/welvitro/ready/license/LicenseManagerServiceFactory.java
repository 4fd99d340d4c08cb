package com.welvitro.ready.license;

import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.license.slm.LicenseManagerService;

/**
 * Stand-in for the host platform's licence system, which this tree does not hold. It always
 * refuses: no module is ever licensed, no trial starts, prompts answer no.
 */
public class LicenseManagerServiceFactory {
    private static final LicenseManagerServiceFactory INSTANCE = new LicenseManagerServiceFactory();

    public static LicenseManagerServiceFactory getInstance() {
        return INSTANCE;
    }

    public LicenseManagerService getLicenseManagerServiceForModule(LicensedModule module) {
        return new RefusedLicenseManager(module.name());
    }
}
