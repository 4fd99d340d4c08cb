package com.eviware.soapui.impl.actions;

import com.eviware.soapui.support.UISupport;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public final class SameProjectFileMessageDialog {
    private SameProjectFileMessageDialog() {
    }

    public static void show(boolean composite) {
        UISupport.showInfoMessage(composite ? "A project in this folder is already open in the workspace."
                : "A project from this file is already open in the workspace.");
    }
}
