package com.welvitro.ready.license;

import com.welvitro.ready.license.slm.LicenseManagerService;
import com.welvitro.ready.license.slm.ModuleLicenseInfo;

/**
 * Stand-in for the host platform's licence system, which this tree does not hold. It always
 * refuses: no module is ever licensed, no trial starts, prompts answer no.
 */
class RefusedLicenseManager implements LicenseManagerService {
    private final com.welvitro.ready.license.protection.LicensedModule module;

    RefusedLicenseManager(String moduleName) {
        this.module = com.welvitro.ready.license.protection.LicensedModule.valueOf(moduleName);
    }

    public boolean isLicenseValid() {
        return false;
    }

    public com.welvitro.ready.license.protection.LicensedModule getLicensedModule() {
        return module;
    }

    public ModuleLicenseInfo getLicenseInfo() {
        return null;
    }
}
