/*
 * Builds a new desktop panel for the group item each time it is asked. The view factory makes the
 * project's test suites tab panel, which is placed in the centre of that desktop panel. The
 * desktop panel's release first releases the inner tab panel and then runs its own release, so
 * releasing the outer panel frees both.
 */
package com.welvitro.ready.ui.project;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.panels.project.ProWsdlProjectTestSuitesTabPanel;
import com.eviware.soapui.model.tree.nodes.support.ProjectTopModelItem;
import com.eviware.soapui.ui.SoapUIProViewFactory;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import com.eviware.soapui.ui.support.ModelItemDesktopPanel;
import com.google.inject.Inject;

import java.awt.BorderLayout;

/**
 * The panel of a project's Functional Tests group (the navigator node and the overview's "Go to
 * Functional Tests"): the project's test suites tab.
 */
public class FunctionalTestsGroupPanelBuilder extends EmptyPanelBuilder<ProjectTopModelItem> {
    private final SoapUIProViewFactory viewFactory;

    @Inject
    public FunctionalTestsGroupPanelBuilder(SoapUIProViewFactory viewFactory) {
        this.viewFactory = viewFactory;
    }

    @Override
    public boolean hasDesktopPanel() {
        // Answers true for every item, so buildDesktopPanel supplies this node's panel.
        return true;
    }

    @Override
    public DesktopPanel buildDesktopPanel(ProjectTopModelItem modelItem) {
        // Casts the group's project to WsdlProjectPro; any other project type throws
        // ClassCastException here.
        ProWsdlProjectTestSuitesTabPanel testSuitesPanel = viewFactory
                .createTestSuitesTabPanel((WsdlProjectPro) modelItem.getProject());
        ModelItemDesktopPanel<ProjectTopModelItem> desktopPanel = new ModelItemDesktopPanel<ProjectTopModelItem>(modelItem) {
            @Override
            protected boolean release() {
                // Without this call the inner tab panel would not be released when the desktop
                // panel is.
                testSuitesPanel.release();
                return super.release();
            }
        };
        desktopPanel.add(testSuitesPanel, BorderLayout.CENTER);
        return desktopPanel;
    }
}
