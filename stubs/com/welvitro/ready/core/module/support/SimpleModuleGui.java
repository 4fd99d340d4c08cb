package com.welvitro.ready.core.module.support;

import com.welvitro.ready.core.module.ModuleGui;

import java.util.List;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: a module user
 * interface whose component is built on first request and built again when the module settings
 * ask for it; its menus come from buildMenus.
 */
public abstract class SimpleModuleGui implements ModuleGui {
    private final String description;
    private JComponent component;
    private boolean active;

    protected SimpleModuleGui(String description) {
        this.description = description;
    }

    public String getModuleDescription() {
        return description;
    }

    protected abstract JComponent buildUI();

    /** The module's menus, built from its component. */
    protected abstract List<JMenu> buildMenus();

    @Override
    public List<JMenu> getMenus() {
        return buildMenus();
    }

    /** Called once the component is built. */
    protected void initializeUI(JComponent component) {
    }

    /** Called before a built component is dropped. */
    protected void finalizeUI(JComponent component) {
    }

    @Override
    public JComponent getComponent() {
        if (component == null) {
            component = buildUI();
            initializeUI(component);
        }
        return component;
    }

    public boolean isActive() {
        return active;
    }

    @Override
    public void activate() {
        active = true;
    }

    @Override
    public void deactivate() {
        active = false;
    }

    @Override
    public void moduleUIPrefsChanged() {
        if (component != null) {
            finalizeUI(component);
            component = null;
        }
    }

    /** Lets the built component take up a changed look and feel or colour setting. */
    protected void updateChildComponentsUI() {
        if (component != null) {
            SwingUtilities.updateComponentTreeUI(component);
        }
    }
}
