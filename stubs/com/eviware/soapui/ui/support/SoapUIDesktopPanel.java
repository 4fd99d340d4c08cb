package com.eviware.soapui.ui.support;

import com.eviware.soapui.ui.desktop.SoapUIDesktop;

import java.util.Optional;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface SoapUIDesktopPanel {
    Optional<SoapUIDesktop> getSoapUIDesktop();
}
