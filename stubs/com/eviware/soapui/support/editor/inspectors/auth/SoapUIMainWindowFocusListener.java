package com.eviware.soapui.support.editor.inspectors.auth;

import javax.swing.JDialog;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Hides the get-token dialog when focus goes elsewhere (not to the dialog or its button).
 */
public class SoapUIMainWindowFocusListener implements WindowFocusListener {
    private final OAuthForm form;
    private final JDialog dialog;
    private final OAuth2TokenDisclosureButton button;

    public SoapUIMainWindowFocusListener(OAuthForm form, JDialog dialog, OAuth2TokenDisclosureButton button) {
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
        if (e.getOppositeWindow() != dialog && !button.hasFocus()) {
            dialog.setVisible(false);
        }
    }
}
