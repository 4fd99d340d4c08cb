package com.eviware.soapui.support.editor.inspectors.auth;

import javax.swing.JDialog;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Hides the get-token dialog when focus goes elsewhere (not to the dialog or its button); a message
 * the dialog shows (a modal dialog) leaves it open.
 */
public class TokenFormDialogWindowListener implements WindowFocusListener {
    private final OAuthForm form;
    private final JDialog dialog;
    private final OAuth2TokenDisclosureButton button;

    public TokenFormDialogWindowListener(OAuthForm form, JDialog dialog, OAuth2TokenDisclosureButton button) {
        this.form = form;
        this.dialog = dialog;
        this.button = button;
    }

    public OAuthForm getForm() {
        return form;
    }

    public void windowGainedFocus(WindowEvent e) {
    }

    public void windowLostFocus(WindowEvent e) {
        if (e.getOppositeWindow() != dialog && !button.hasFocus() && !isModalDialog(e.getOppositeWindow())) {
            dialog.setVisible(false);
        }
    }

    private static boolean isModalDialog(Window window) {
        return window instanceof Dialog modal && modal.isModal();
    }
}
