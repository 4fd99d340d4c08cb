package com.welvitro.ready.ui.actions.common.services;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.welvitro.ready.ui.project.importapi.BaseApiDialog;
import com.welvitro.ready.ui.project.importapi.ImportApiDialogModel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: opens the tree's
 * Import API Definition dialog for the project. Without a project there is nothing to import into.
 */
public class NewServiceAction extends AbstractAction {
    private WsdlProject project;

    public NewServiceAction() {
        this(null);
    }

    public NewServiceAction(WsdlProject project) {
        super("Add API");
        putValue(Action.SHORT_DESCRIPTION, "Add API");
        putValue(Action.LONG_DESCRIPTION, "Adds an API to the project");
        this.project = project;
    }

    public WsdlProject getProject() {
        return project;
    }

    public void setProject(WsdlProject project) {
        this.project = project;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (project != null) {
            new BaseApiDialog(new ImportApiDialogModel(project)).setVisible(true);
        }
    }
}
