package com.eviware.soapui.impl.actions;

import com.eviware.soapui.support.UISupport;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public final class ImportProjectInfoDialog {
    private ImportProjectInfoDialog() {
    }

    public static void show() {
        UISupport.showInfoMessage("The project has been imported.");
    }
}
