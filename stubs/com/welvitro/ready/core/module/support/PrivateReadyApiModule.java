package com.welvitro.ready.core.module.support;

import com.google.inject.PrivateModule;
import com.google.inject.name.Names;
import com.welvitro.ready.core.module.ModuleGui;
import com.welvitro.ready.core.module.ModuleType;
import com.welvitro.ready.core.module.ReadyApiModule;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: a module with its own
 * Guice bindings. It binds its user interface class and exposes it under the module id.
 */
public class PrivateReadyApiModule extends PrivateModule implements ReadyApiModule {
    private final String id;
    private final String menuTitle;
    private final String tooltip;
    private final int menuPosition;
    private final Class<? extends ModuleGui> moduleGuiClass;

    protected PrivateReadyApiModule(String id, String menuTitle, int menuPosition, Class<? extends ModuleGui> moduleGuiClass) {
        this(id, menuTitle, menuTitle, menuPosition, moduleGuiClass);
    }

    protected PrivateReadyApiModule(String id, String menuTitle, String tooltip, int menuPosition,
                                    Class<? extends ModuleGui> moduleGuiClass) {
        this.id = id;
        this.menuTitle = menuTitle;
        this.tooltip = tooltip;
        this.menuPosition = menuPosition;
        this.moduleGuiClass = moduleGuiClass;
    }

    @Override
    protected void configure() {
        bind(ModuleGui.class).annotatedWith(Names.named(id)).to(moduleGuiClass);
        expose(ModuleGui.class).annotatedWith(Names.named(id));
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getMenuTitle() {
        return menuTitle;
    }

    @Override
    public String getTooltip() {
        return tooltip;
    }

    @Override
    public int getMenuPosition() {
        return menuPosition;
    }

    @Override
    public Class<? extends ModuleGui> getModuleGuiClass() {
        return moduleGuiClass;
    }

    @Override
    public ModuleType getModuleType() {
        return ModuleType.parse(id);
    }
}
