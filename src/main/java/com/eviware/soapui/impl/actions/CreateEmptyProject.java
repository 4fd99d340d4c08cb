/*
 * Workspace action that creates an empty project and walks the user to its first node. It creates
 * the project under a generated name, selects and shows it, focuses the navigator and expands the
 * project's whole subtree. On a later turn of the UI queue it scrolls to the project's first child
 * when that is an interfaces node and opens that node's hover flyout just to the right of the
 * navigator. If the project cannot be created, an error dialog is shown instead.
 */
package com.eviware.soapui.impl.actions;

import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.tree.SoapUITreeNode;
import com.eviware.soapui.model.tree.nodes.InterfacesTreeNode;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.plugins.ActionConfiguration;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.ModelItemNamer;
import com.eviware.soapui.support.SoapUIException;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.eviware.soapui.support.swing.TreeUtils;
import com.eviware.soapui.ui.Navigator;
import com.eviware.soapui.ui.NavigatorTree;
import com.welvitro.ready.core.ApplicationEnvironment;

import java.awt.Component;

import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

@ActionConfiguration(targetType = Workspace.class)
public class CreateEmptyProject extends AbstractSoapUIAction<WorkspaceImpl> {
    private static final MessageSupport messages = MessageSupport.getMessages(CreateEmptyProject.class);

    public static final String SOAPUI_ACTION_ID = "CreateEmptyProject";

    /**
     * Index handed to performHoverAction to pick which hover action of the node to trigger.
     */
    private static final int FLYOUT_MENU_NAVIGATOR_ACTION = 0;
    //APIs node has index 0 in Project hierarchy
    private static final int APIS_NODE_INDEX = 0;

    public CreateEmptyProject() {
        super(messages.get("CreateNewTestTile.Create.Empty.Project.Action.Name"), null);
    }

    @Override
    public void perform(WorkspaceImpl workspace, Object param) {
        try {
            // The name is built from the base "Project" and the current project list.
            WsdlProject project = workspace.createProject(ModelItemNamer.createName("Project", workspace.getProjectList()), null);

            UISupport.selectAndShow(project);

            Navigator navigator = ApplicationEnvironment.getNavigator();

            // This path comes from whatever item the navigator has selected, so it depends on
            // selectAndShow having just selected the new project.
            final TreePath projectTreePath = navigator.getTreePath(navigator.getSelectedItem());
            navigator.requestFocus();
            TreeUtils.expandAll(navigator.getMainTree(), projectTreePath, true);

            // This is deferred on the UI event queue so that the lookups and row positions below
            // are read after the expansion above.
            UISupport.invokeLater(new Runnable() {
                                      @Override
                                      public void run() {
                                          NavigatorTree navigatorTree = (NavigatorTree) navigator.getMainTree();
                                          SoapUITreeNode projectNode = (SoapUITreeNode) projectTreePath.getLastPathComponent();

                                          InterfacesTreeNode apisNode = null;
                                          // Only child 0 is used, and only when it is an
                                          // InterfacesTreeNode; otherwise apisNode stays null and
                                          // no flyout opens.
                                          if (projectNode.getChildNode(APIS_NODE_INDEX) instanceof InterfacesTreeNode) {
                                              apisNode = (InterfacesTreeNode) projectNode.getChildNode(APIS_NODE_INDEX);
                                          }
                                          final Component viewport = navigatorTree.getParent();

                                          TreePath apisNodePath = null;
                                          if (apisNode != null) {
                                              apisNodePath = navigator.getTreePath(apisNode.getModelItem());
                                          }
                                          navigatorTree.scrollPathToVisible(apisNodePath);

                                          // x is the viewport's right edge on screen plus the
                                          // scrollbar width; for example, a viewport at x 100 with
                                          // width 250 and a 15-pixel scrollbar gives 365.
                                          int x = (int) viewport.getLocationOnScreen().getX() + viewport.getWidth() + navigatorTree.getVerticalScrollbarWidth();
                                          // y is the tree's top on screen plus the row height
                                          // times the row index; for example, top 200, row height
                                          // 20 and row 1 give 220. When apisNodePath is null, this
                                          // value is not used.
                                          int y = (int) navigatorTree.getLocationOnScreen().getY() + navigatorTree.getRowHeight() * navigatorTree.getRowForPath(apisNodePath);

                                          if (apisNodePath != null) {
                                              apisNode.performHoverAction(FLYOUT_MENU_NAVIGATOR_ACTION, x, y);
                                          }
                                      }
                                  }
            );
        } catch (final SoapUIException e) {
            // The error dialog is queued on the Swing event thread rather than shown in the middle
            // of the action.
            SwingUtilities.invokeLater(() -> UISupport.showErrorMessage(e));
        }
    }
}
