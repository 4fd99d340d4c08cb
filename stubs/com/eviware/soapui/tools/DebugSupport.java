package com.eviware.soapui.tools;

import com.eviware.soapui.support.UISupport;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Stand-in for the host platform, which this tree extends but does not hold. Script debugging is
 * host work that can't be had, so it is never supported.
 */
public final class DebugSupport {
    private DebugSupport() {
    }

    public static boolean isDebugSupported() {
        return false;
    }

    /** The debug action shown when debugging isn't supported: it does nothing. */
    public static class DebugActionVirtual extends AbstractAction {
        public DebugActionVirtual(String icon, String description) {
            putValue(Action.SMALL_ICON, UISupport.createImageIcon(icon));
            putValue(Action.SHORT_DESCRIPTION, description);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
        }
    }
}
