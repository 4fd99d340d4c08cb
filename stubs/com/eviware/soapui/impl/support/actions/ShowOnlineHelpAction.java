package com.eviware.soapui.impl.support.actions;

import com.eviware.soapui.support.UISupport;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;
import java.awt.event.ActionEvent;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A toolbar action naming an online help page; showing pages is the host's (nothing opens here).
 */
public class ShowOnlineHelpAction extends AbstractAction {
    public static final String HELP_URL_PROPERTY = "helpUrl";
    private final String helpUrl;

    public ShowOnlineHelpAction(String helpUrl) {
        this("Online Help", helpUrl);
    }

    public ShowOnlineHelpAction(String name, String helpUrl) {
        this.helpUrl = helpUrl;
        putValue(Action.SHORT_DESCRIPTION, name);
        putValue(Action.SMALL_ICON, UISupport.createImageIcon("/help.png"));
        putValue(HELP_URL_PROPERTY, helpUrl);
    }

    public ShowOnlineHelpAction(String name, String helpUrl, String description) {
        this(name, helpUrl);
        putValue(Action.SHORT_DESCRIPTION, description);
    }

    public ShowOnlineHelpAction(String name, String helpUrl, KeyStroke accelerator) {
        this(name, helpUrl);
        putValue(Action.ACCELERATOR_KEY, accelerator);
    }

    public ShowOnlineHelpAction(String name, String helpUrl, KeyStroke accelerator, String description) {
        this(name, helpUrl, accelerator);
        putValue(Action.SHORT_DESCRIPTION, description);
    }

    public String getHelpUrl() {
        return helpUrl;
    }

    /**
     * Opens nothing in this stub, unlike SoapUI, which opens the help url in a browser.
     */
    public void actionPerformed(ActionEvent e) {
    }
}
