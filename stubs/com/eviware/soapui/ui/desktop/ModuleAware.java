package com.eviware.soapui.ui.desktop;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface ModuleAware {
    String getModuleId();
}
