/*
 * Gives two entry points, and each one schedules a project-creation action on the Swing event
 * dispatch thread. Each action receives the application workspace cast to WorkspaceImpl and a null
 * second argument.
 */
package com.eviware.soapui.ui;

import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.wsdl.actions.project.CreateDataDrivenTestProjectAction;
import com.eviware.soapui.impl.wsdl.actions.project.CreateRestDiscoveryProjectAction;
import com.welvitro.ready.core.ApplicationEnvironment;

import javax.swing.SwingUtilities;

public class TemplateProjectCreator {
    public void createDataDrivenTestProject() {
        // invokeLater returns at once, so the caller does not wait and the action runs on the
        // event thread from any calling thread.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                new CreateDataDrivenTestProjectAction().perform((WorkspaceImpl) ApplicationEnvironment.getWorkspace(),
                        null);
            }
        });
    }

    public void createRestDiscoveryProject() {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                new CreateRestDiscoveryProjectAction().perform((WorkspaceImpl) ApplicationEnvironment.getWorkspace(),
                        null);
            }
        });
    }
}
