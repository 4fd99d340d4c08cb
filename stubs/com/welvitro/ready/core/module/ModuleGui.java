package com.welvitro.ready.core.module;

import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JMenu;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the user interface of
 * a module, shown while the module is active, with its menus for the main window's menu bar and
 * the id of the toolbar group the main toolbar shows.
 */
public interface ModuleGui {
    JComponent getComponent();

    void activate();

    void deactivate();

    /** Called when the user interface settings of the modules changed. */
    void moduleUIPrefsChanged();

    default List<JMenu> getMenus() {
        return Collections.emptyList();
    }

    default String getModuleToolbarComponentGroupId() {
        return null;
    }
}
