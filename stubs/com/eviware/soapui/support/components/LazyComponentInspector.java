package com.eviware.soapui.support.components;

import javax.swing.JComponent;

import com.welvitro.ready.util.ui.LazyInitialization;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * An inspector whose component is built the first time it is shown.
 */
public class LazyComponentInspector<T extends JComponent> extends JComponentInspector<T> {
    private final LazyInitialization<T> initialization;

    public LazyComponentInspector(LazyInitialization<T> initialization, String title, String description,
                                  boolean contentHandler) {
        super(null, title, description, contentHandler);
        this.initialization = initialization;
    }

    @Override
    public JComponent getComponent() {
        if (super.getComponent() == null) {
            setComponent(initialization.get());
        }
        return super.getComponent();
    }
}
