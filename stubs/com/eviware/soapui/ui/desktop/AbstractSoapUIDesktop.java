package com.eviware.soapui.ui.desktop;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.model.workspace.WorkspaceListener;
import com.eviware.soapui.support.UISupport;

import javax.swing.JComponent;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public abstract class AbstractSoapUIDesktop implements SoapUIDesktop {
    private final Workspace workspace;
    private final List<DesktopListener> listeners = new ArrayList<>();
    private boolean inspectorClosed;

    /** Panels of a project that leaves the workspace or is closed are closed with it. */
    private final WorkspaceListener workspaceListener = new WorkspaceListener() {
        @Override
        public void projectRemoved(Project project) {
            // a reload replaces the project from a worker thread
            UISupport.invokeAndWaitIfNotInEDT(() -> closeDependantPanels(project));
        }

        @Override
        public void projectClosed(Project project) {
            closeDependantPanels(project);
        }
    };

    public AbstractSoapUIDesktop(Workspace workspace) {
        this.workspace = workspace;
        if (workspace != null) {
            workspace.addWorkspaceListener(workspaceListener);
        }
    }

    public Workspace getWorkspace() {
        return workspace;
    }

    public void init() {
    }

    public void release() {
        if (workspace != null) {
            workspace.removeWorkspaceListener(workspaceListener);
        }
        closeAll();
    }

    public void addDesktopListener(DesktopListener listener) {
        listeners.add(listener);
    }

    public void removeDesktopListener(DesktopListener listener) {
        listeners.remove(listener);
    }

    protected void fireDesktopPanelCreated(DesktopPanel desktopPanel) {
        for (DesktopListener listener : new ArrayList<>(listeners)) {
            listener.desktopPanelCreated(desktopPanel);
        }
    }

    protected void fireDesktopPanelSelected(DesktopPanel desktopPanel) {
        for (DesktopListener listener : new ArrayList<>(listeners)) {
            listener.desktopPanelSelected(desktopPanel);
        }
    }

    protected void fireDesktopPanelClosed(DesktopPanel desktopPanel) {
        for (DesktopListener listener : new ArrayList<>(listeners)) {
            listener.desktopPanelClosed(desktopPanel);
        }
    }

    /** Closes every open panel that depends on the item, e.g. when it is removed. */
    public void closeDependantPanels(ModelItem modelItem) {
        for (DesktopPanel desktopPanel : getDesktopPanels()) {
            if (desktopPanel.dependsOn(modelItem)) {
                closeDesktopPanel(desktopPanel);
            }
        }
    }

    public void addInspector(String title, String key) {
    }

    public void setInspectorContent(String inspectorTitle, JComponent content) {
    }

    public void removeInspector(String key) {
    }

    public void hideInspectors() {
    }

    public void showInspectors() {
    }

    public boolean areInspectorsVisible() {
        return false;
    }

    public boolean hasInspectors() {
        return false;
    }

    public boolean shouldGivePanelsFocus() {
        return true;
    }

    public void moduleUIPrefsChanged() {
    }

    public boolean isInspectorClosed() {
        return inspectorClosed;
    }

    public void setInspectorClosed(boolean isClosed) {
        this.inspectorClosed = isClosed;
    }
}
