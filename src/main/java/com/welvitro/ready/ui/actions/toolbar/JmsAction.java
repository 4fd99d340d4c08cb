/*
 * Opens a JMS server panel, built from the project and its JMS server container, in a modal dialog
 * labelled "JMS".
 */
package com.welvitro.ready.ui.actions.toolbar;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.panels.project.JmsServerPanel;

import java.awt.Component;

public class JmsAction extends OpenProjectDependentModalDialogToolbarAction {
    public JmsAction() {
        super("JMS", "Configure JMS");
    }

    @Override
    protected Component buildComponent(WsdlProjectPro target) {
        return new JmsServerPanel(target, target.getJmsServerContainer());
    }
    
}
