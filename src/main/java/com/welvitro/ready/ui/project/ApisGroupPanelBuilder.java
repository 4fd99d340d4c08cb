package com.welvitro.ready.ui.project;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.tree.nodes.support.InterfacesModelItem;
import com.eviware.soapui.ui.SoapUIProViewFactory;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import com.google.inject.Inject;

/**
 * The panel of a project's APIs group (the navigator node and the overview's "Go to APIs"): the
 * project view with its API overview.
 */
public class ApisGroupPanelBuilder extends EmptyPanelBuilder<InterfacesModelItem> {
    private final SoapUIProViewFactory viewFactory;

    @Inject
    public ApisGroupPanelBuilder(SoapUIProViewFactory viewFactory) {
        this.viewFactory = viewFactory;
    }

    @Override
    public boolean hasDesktopPanel() {
        // Always true, so opening the node always shows a panel.
        return true;
    }

    @Override
    public DesktopPanel buildDesktopPanel(InterfacesModelItem modelItem) {
        // The cast requires the group's project to be a WsdlProjectPro; any other type throws
        // ClassCastException.
        return viewFactory.createProjectPanel((WsdlProjectPro) modelItem.getProject());
    }
}
