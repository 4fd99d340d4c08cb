package com.welvitro.ready.core.module;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the program's
 * modules, each with the id it is registered under.
 */
public enum ModuleType {
    DASHBOARD("DashboardModule"),
    PROJECTS("ProjectsModule"),
    SOAPUI_NG("SoapUINGModule"),
    SECURE("SecureModule"),
    SERVICE_V("ServiceVModule"),
    LOADUI_NG("LoadUIModule");

    private final String id;

    ModuleType(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /** The module with the given id or name, ignoring case; null when there is none. */
    public static ModuleType parse(String idOrName) {
        for (ModuleType type : values()) {
            if (type.id.equalsIgnoreCase(idOrName) || type.name().equalsIgnoreCase(idOrName)) {
                return type;
            }
        }
        return null;
    }
}
