package com.eviware.soapui.ui;

import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.ready.ReadyApiPanelBuilderRegistry;
import com.eviware.soapui.ui.desktop.DesktopFactory;
import com.eviware.soapui.ui.desktop.SoapUIDesktop;

/**
 * Builds the tabbed desktop; its panel builders fall back to the global PanelBuilderRegistry.
 */
public class TabbedSoapUIDesktopFactory implements DesktopFactory {

    @Override
    public SoapUIDesktop createDesktop(Workspace workspace) {
        // A new registry for each desktop. Builders it lacks come from the global
        // PanelBuilderRegistry.
        return new TabbedSoapUIDesktop(workspace, new ReadyApiPanelBuilderRegistry());
    }
}
