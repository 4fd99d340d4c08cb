package com.eviware.soapui.ui.desktop;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.iface.InterfaceListener;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.mock.MockService;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.project.ProjectListener;
import com.eviware.soapui.model.testsuite.LoadTest;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.model.testsuite.TestSuiteListener;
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

    /** Panels of a project that leaves the workspace or is closed are closed with it; each project in it is listened to. */
    private final WorkspaceListener workspaceListener = new WorkspaceListener() {
        @Override
        public void projectAdded(Project project) {
            listenTo(project);
        }

        @Override
        public void projectOpened(Project project) {
            listenTo(project);
        }

        @Override
        public void projectChanged(Project project) {
            listenTo(project);
        }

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

    /** Panels of an item removed from its project are closed with it. */
    private final ProjectListener projectListener = new ProjectListener() {
        @Override
        public void interfaceAdded(Interface iface) {
            listenTo(iface);
        }

        @Override
        public void interfaceRemoved(Interface iface) {
            closeDependantPanels(iface);
        }

        @Override
        public void testSuiteAdded(TestSuite testSuite) {
            listenTo(testSuite);
        }

        @Override
        public void testSuiteRemoved(TestSuite testSuite) {
            closeDependantPanels(testSuite);
        }

        @Override
        public void mockServiceRemoved(MockService mockService) {
            closeDependantPanels(mockService);
        }
    };

    /** Panels of an operation removed from its API are closed with it. */
    private final InterfaceListener interfaceListener = new InterfaceListener() {
        @Override
        public void operationRemoved(Operation operation) {
            closeDependantPanels(operation);
        }
    };

    /** Panels of an item removed from its test suite or test case are closed with it. */
    private final TestSuiteListener testSuiteListener = new TestSuiteListener() {
        @Override
        public void testCaseRemoved(TestCase testCase) {
            closeDependantPanels(testCase);
        }

        @Override
        public void loadTestRemoved(LoadTest loadTest) {
            closeDependantPanels(loadTest);
        }

        @Override
        public void testStepRemoved(TestStep testStep, int index) {
            closeDependantPanels(testStep);
        }

        @Override
        public void securityTestRemoved(com.eviware.soapui.security.SecurityTest securityTest) {
            closeDependantPanels(securityTest);
        }
    };

    public AbstractSoapUIDesktop(Workspace workspace) {
        this.workspace = workspace;
        if (workspace != null) {
            workspace.addWorkspaceListener(workspaceListener);
            workspace.getProjectList().forEach(this::listenTo);
        }
    }

    private void listenTo(Project project) {
        project.removeProjectListener(projectListener);
        project.addProjectListener(projectListener);
        project.getTestSuiteList().forEach(this::listenTo);
        project.getInterfaceList().forEach(this::listenTo);
    }

    private void listenTo(Interface iface) {
        iface.removeInterfaceListener(interfaceListener);
        iface.addInterfaceListener(interfaceListener);
    }

    private void listenTo(TestSuite testSuite) {
        testSuite.removeTestSuiteListener(testSuiteListener);
        testSuite.addTestSuiteListener(testSuiteListener);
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
