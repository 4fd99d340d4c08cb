/*
 * Deprecated toolbar helpers: the add and remove methods only log a warning and change nothing.
 * makeToolbarButton builds a borderless button that shows only its action's icon.
 */
package com.eviware.soapui;

import com.eviware.soapui.support.action.SoapUIAction;

import javax.swing.Action;
import javax.swing.JButton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Deprecated
public class ToolbarFacade {

    public final static Logger log = LoggerFactory.getLogger(ToolbarFacade.class);

    static JButton makeToolbarButton(Action extraToolbarAction) {
        JButton result = new JButton(extraToolbarAction);
        result.setBorderPainted(false);
        // Keeps the action's name text off the button, so only its icon shows.
        result.setHideActionText(true);

        return result;
    }

    public static void addToolbarAction(Action action) {
        log.warn("addToolbarAction() called, but this is a no-op in ReadyApi");
    }


    public static void removeToolbarAction(SoapUIAction action) {
        log.warn("removeToolbarAction() called, but this is a no-op in ReadyApi");
    }
}
