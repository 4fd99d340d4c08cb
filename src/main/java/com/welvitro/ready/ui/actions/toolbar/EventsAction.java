/*
 * Opens the project's event handler panel in a modal dialog labelled "Events", for an open project
 * outside the starter page.
 */
package com.welvitro.ready.ui.actions.toolbar;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.panels.project.EventHandlersPanel;

import java.awt.Component;

public class EventsAction extends OpenProjectDependentModalDialogToolbarAction {
    public EventsAction() {
        super("Events", "Manage event handlers");
    }

    @Override
    protected Component buildComponent(WsdlProjectPro target) {
        return new EventHandlersPanel(target);
    }
}
