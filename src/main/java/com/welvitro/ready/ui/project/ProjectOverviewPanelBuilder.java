/*
 * Plugin panel builder for projects. It resolves the project of the given model item and returns
 * the overview panel for an open project or a closed-project panel otherwise. When the overview is
 * turned off by a system property, it returns a plain empty panel instead.
 */
package com.welvitro.ready.ui.project;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.panels.project.AbstractProjectPanelBuilder;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.plugins.auto.PluginPanelBuilder;
import com.eviware.soapui.ui.SoapUIProViewFactory;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import com.eviware.soapui.ui.support.DefaultDesktopPanel;
import com.google.inject.Inject;

import javax.swing.JPanel;

@PluginPanelBuilder(targetModelItem = WsdlProjectPro.class)
public class ProjectOverviewPanelBuilder extends AbstractProjectPanelBuilder {

    /**
     * Read once when the class loads, so later changes to the property have no effect; only the
     * value "true", in any case, disables the overview.
     */
    private static final boolean DISABLE_PROJECT_OVERVIEW = Boolean.valueOf(System.getProperty("readyapi.disable.project.overview", "false"));

    private SoapUIProViewFactory viewFactory;

    @Inject
    public ProjectOverviewPanelBuilder(SoapUIProViewFactory viewFactory) {
        this.viewFactory = viewFactory;
    }

    @Override
    public DesktopPanel buildDesktopPanel(ModelItem modelItem) {
        // The project of any model item is cast to WsdlProjectPro.
        WsdlProjectPro project = (WsdlProjectPro) ModelSupport.getModelItemProject(modelItem);

        if (DISABLE_PROJECT_OVERVIEW) {
            // Keeps the project's name and description but shows an empty content panel.
            return new DefaultDesktopPanel(project.getName(), project.getDescription(), new JPanel());
        }
        return project.isOpen() ? viewFactory.createProjectOverviewPanel(project) : viewFactory.createClosedProjectTabPanel(project);
    }
}
