package com.eviware.soapui.support;

import javafx.scene.control.DialogPane;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class UIFXSupport {
    public static DialogPane getDialogPaneWithPlatformButtonOrder() {
        return new DialogPane();
    }

    public static DialogPane getDialogPaneWithoutButtonBar() {
        return new DialogPane() {
            @Override
            protected javafx.scene.Node createButtonBar() {
                return null;
            }
        };
    }
}
