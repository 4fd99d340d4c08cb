package com.welvitro.ready.history.view;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the APIs view of a
 * project.
 */
public class ApisView extends JPanel {
    private final WsdlProjectPro project;

    public ApisView(WsdlProjectPro project) {
        super(new BorderLayout());
        this.project = project;
    }

    public WsdlProjectPro getProject() {
        return project;
    }
}
