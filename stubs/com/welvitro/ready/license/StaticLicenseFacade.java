package com.welvitro.ready.license;

import com.welvitro.ready.license.slm.LicenseManagerService;

/**
 * Stand-in for the host platform's licence system, which this tree does not hold. It always
 * refuses: no module is ever licensed, no trial starts, prompts answer no.
 */
public final class StaticLicenseFacade {
    private StaticLicenseFacade() {
    }

    public static boolean isValidLicensePresent(LicensedModule module) {
        return false;
    }

    public static boolean atLeastOneValidLicenseAvailable() {
        return false;
    }

    public static LicensedModule getVirtServerOrServiceVModule() {
        return LicensedModule.ServiceV;
    }

    public static LicenseManagerService getLicenseManager(LicensedModule module) {
        return new RefusedLicenseManager(module.name());
    }
}
