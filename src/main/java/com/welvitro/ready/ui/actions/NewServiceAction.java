/*
 * Swing action that opens an AddApiDialog for a WsdlProject held in a mutable field; the project
 * can be fixed at construction or replaced through setProject before each actionPerformed call.
 * Its short and long descriptions come from the ApisView message bundle.
 */
package com.welvitro.ready.ui.actions;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.history.view.ApisView;
import com.welvitro.ready.ui.project.AddApiDialog;

import java.awt.event.ActionEvent;

import javax.annotation.Nullable;
import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Triggers the New Service dialog for the project.
 */
public class NewServiceAction extends AbstractAction {
    /**
     * Bundle lookup keyed by ApisView, shared by all instances.
     */
    private static final MessageSupport messages = MessageSupport.getMessages(ApisView.class);
    private WsdlProject project;

    public NewServiceAction() {
        this(null);
    }

    public NewServiceAction(@Nullable WsdlProject project) {
        this.project = project;

        this.putValue(Action.SHORT_DESCRIPTION, messages.get("ApisView.New.Service.Button.Name"));
        this.putValue(Action.LONG_DESCRIPTION, messages.get("ApisView.New.Service.Button.ToolTip"));
    }

    public void setProject(WsdlProject project) {
        this.project = project;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The event is ignored, and the current project, possibly null, is passed on.
        UISupport.showDialog(new AddApiDialog(project));
    }
}
