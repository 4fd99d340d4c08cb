package com.welvitro.ready.core.module;

import javax.swing.JComponent;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the user interface of
 * a module, shown while the module is active.
 */
public interface ModuleGui {
    JComponent getComponent();

    void activate();

    void deactivate();

    /** Called when the user interface settings of the modules changed. */
    void moduleUIPrefsChanged();
}
