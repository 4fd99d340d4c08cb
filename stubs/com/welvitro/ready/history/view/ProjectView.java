package com.welvitro.ready.history.view;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.ui.SoapUIProViewFactory;
import com.welvitro.ready.db.init.SchemaVersionChecker;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the view of a project
 * in its desktop panel, around the overview it is given.
 */
public class ProjectView extends JPanel implements Releasable {
    private final WsdlProjectPro project;
    private final SoapUIProViewFactory viewFactory;
    private final SchemaVersionChecker versionChecker;
    private JComponent overview;

    public ProjectView(WsdlProjectPro project, JComponent overview, SoapUIProViewFactory viewFactory,
                       SchemaVersionChecker versionChecker) {
        super(new BorderLayout());
        this.project = project;
        this.overview = overview;
        this.viewFactory = viewFactory;
        this.versionChecker = versionChecker;
        add(overview, BorderLayout.CENTER);
    }

    public WsdlProjectPro getProject() {
        return project;
    }

    @Override
    public void release() {
        removeAll();
        overview = null;
    }
}
