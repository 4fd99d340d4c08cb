package com.welvitro.ready.license;

/**
 * Stand-in for the host platform's licence system, which this tree does not hold. It always
 * refuses: no module is ever licensed, no trial starts, prompts answer no.
 */
public enum LicensedModule {
    SoapUIPro("API Test"), SoapUING("API Test"), LoadUI("API Performance"), ServiceV("API Virtualization"), VirtServer("Virtualization Server");

    private final String modernName;

    LicensedModule(String modernName) {
        this.modernName = modernName;
    }

    public String getModernName() {
        return modernName;
    }

    public static LicensedModule getLicensedModuleForName(String name) {
        for (LicensedModule module : values()) {
            if (module.name().equalsIgnoreCase(name)) {
                return module;
            }
        }
        return null;
    }
}
