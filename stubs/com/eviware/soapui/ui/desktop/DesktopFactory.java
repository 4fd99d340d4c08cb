package com.eviware.soapui.ui.desktop;

import com.eviware.soapui.model.workspace.Workspace;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface DesktopFactory {
    SoapUIDesktop createDesktop(Workspace workspace);
}
