/*
 * Opens a database connection panel for the selected project, passing both the project and its
 * database connection container, and is enabled only for open projects away from the starter page.
 */
package com.welvitro.ready.ui.actions.toolbar;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.panels.project.JdbcConnectionPanel;

import java.awt.Component;

public class JdbcAction extends OpenProjectDependentModalDialogToolbarAction {

    public JdbcAction() {
        super("Databases", "Configure database connections");
    }

    @Override
    protected Component buildComponent(WsdlProjectPro target) {
        return new JdbcConnectionPanel(target, target.getDatabaseConnectionContainer());
    }
}
