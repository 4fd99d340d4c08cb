package com.welvitro.ready.history.view;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.ui.SoapUIProViewFactory;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the overview of a
 * project's APIs, showing the API statistics table the view factory makes.
 */
public class ApisOverview extends JPanel implements Releasable {
    private final WsdlProjectPro project;
    private Component statistics;

    public ApisOverview(WsdlProjectPro project, SoapUIProViewFactory viewFactory) {
        super(new BorderLayout());
        this.project = project;
        statistics = viewFactory.createApiStatisticsTablePanel(project);
        add(statistics, BorderLayout.CENTER);
    }

    public WsdlProjectPro getProject() {
        return project;
    }

    @Override
    public void release() {
        if (statistics instanceof Releasable releasable) {
            releasable.release();
        }
        statistics = null;
    }
}
