package com.eviware.x.form;

import com.eviware.x.impl.swing.SwingXFormDialogBuilder;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Hands out dialog builders (Swing ones).
 */
public abstract class XFormFactory {
    public static XFormDialogBuilder createDialogBuilder(String name) {
        return new SwingXFormDialogBuilder(name);
    }
}
