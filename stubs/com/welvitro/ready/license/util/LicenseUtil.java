package com.welvitro.ready.license.util;

import com.welvitro.ready.license.LicensedModule;
import com.welvitro.ready.license.api.LicenseManagerService;

/**
 * Stand-in for the host platform's licence system, which this tree does not hold. It always
 * refuses: no module is ever licensed, no trial starts, prompts answer no.
 */
public final class LicenseUtil {
    private LicenseUtil() {
    }

    public static boolean isTrialActivationAvailable(LicensedModule module) {
        return false;
    }

    public static boolean isTrialActivationAvailable(com.welvitro.ready.license.protection.LicensedModule module) {
        return false;
    }

    public static boolean trialLicenseExists(LicenseManagerService service) {
        return false;
    }

    public static boolean hasActivationWithSBemail() {
        return false;
    }

    public static boolean nameMatchesModule(String name, LicensedModule module) {
        return module != null && module.name().equals(name);
    }

    public static boolean nameMatchesModule(String name, com.welvitro.ready.license.protection.LicensedModule module) {
        return module != null && module.name().equals(name);
    }

    public static void tryToGetLicense(LicensedModule module, String source) {
    }

    public static void tryToGetLicense(com.welvitro.ready.license.protection.LicensedModule module, String source) {
    }

    public static void acquirePro(LicensedModule module, String source) {
    }
}
