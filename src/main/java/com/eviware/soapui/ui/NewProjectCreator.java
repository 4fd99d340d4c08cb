/*
 * Runs the create-empty-project action against the current workspace, deferred through
 * SwingUtilities.invokeLater so that it executes on the Swing event thread whatever thread calls
 * it.
 */
package com.eviware.soapui.ui;

import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.actions.CreateEmptyProject;
import com.welvitro.ready.core.ApplicationEnvironment;

import javax.swing.SwingUtilities;

public class NewProjectCreator {
    public void createNewGenericProject() {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                new CreateEmptyProject().perform((WorkspaceImpl) ApplicationEnvironment.getWorkspace(), null);
            }
        });
    }
}
