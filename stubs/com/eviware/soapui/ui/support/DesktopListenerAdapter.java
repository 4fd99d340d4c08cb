package com.eviware.soapui.ui.support;

import com.eviware.soapui.ui.desktop.DesktopListener;
import com.eviware.soapui.ui.desktop.DesktopPanel;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class DesktopListenerAdapter implements DesktopListener {
    public void desktopPanelSelected(DesktopPanel desktopPanel) {
    }

    public void desktopPanelCreated(DesktopPanel desktopPanel) {
    }

    public void desktopPanelClosed(DesktopPanel desktopPanel) {
    }
}
