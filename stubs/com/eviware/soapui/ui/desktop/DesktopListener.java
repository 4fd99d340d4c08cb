package com.eviware.soapui.ui.desktop;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface DesktopListener {
    void desktopPanelSelected(DesktopPanel desktopPanel);

    void desktopPanelCreated(DesktopPanel desktopPanel);

    void desktopPanelClosed(DesktopPanel desktopPanel);
}
