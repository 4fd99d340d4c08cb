/*
 * Supplies a project tree node subclass and a factory for ProjectTreeNodeFactoryRegistry, so both
 * ways of building a project node yield this type. One way places the node under a workspace node
 * and the other places it directly in a tree model. The constructors only delegate to
 * ProjectTreeNode.
 */
package com.eviware.soapui.model.tree.nodes;

import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.tree.SoapUITreeModel;

public class ProjectTreeNodePro extends ProjectTreeNode {


    ProjectTreeNodePro(Project modelItem, WorkspaceTreeNode workspaceTreeNode) {

        super( modelItem, workspaceTreeNode );


    }

    ProjectTreeNodePro(Project modelItem, SoapUITreeModel tree) {

        super( modelItem, tree );


    }


    /**
     * The constructors are package-private, so code outside this package gets instances only
     * through this factory.
     */
    public static class ProjectTreeNodeProFactory implements ProjectTreeNodeFactoryRegistry.ProjectTreeNodeFactory {
        public ProjectTreeNode createProjectTreeNode(Project modelItem, WorkspaceTreeNode workspaceTreeNode) {
            return new ProjectTreeNodePro( modelItem, workspaceTreeNode );
        }

        @Override
        public ProjectTreeNode createProjectTreeNode(Project modelItem, SoapUITreeModel tree) {
            return new ProjectTreeNodePro( modelItem, tree );
        }
    }


}
