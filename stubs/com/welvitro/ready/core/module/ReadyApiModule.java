package com.welvitro.ready.core.module;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: a module of the
 * application (projects, functional tests, security, virtualization ...), with its menu entry and
 * user interface.
 */
public interface ReadyApiModule {
    String getId();

    String getMenuTitle();

    String getTooltip();

    int getMenuPosition();

    Class<? extends ModuleGui> getModuleGuiClass();

    ModuleType getModuleType();
}
