package com.welvitro.ready.core.module;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the program's
 * modules.
 */
public enum ModuleType {
    DASHBOARD, PROJECTS, SOAPUI_NG, SECURE, SERVICE_V, LOADUI;

    public static ModuleType parse(String name) {
        for (ModuleType type : values()) {
            if (type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return null;
    }
}
