package com.eviware.soapui.model.tree.nodes;

import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.tree.SoapUITreeModel;

/**
 * Stand-in for the host platform, which this tree extends but does not hold. Holds the factory
 * that makes project nodes; the program may register its own.
 */
public final class ProjectTreeNodeFactoryRegistry {
    private static ProjectTreeNodeFactory factory = new DefaultProjectTreeNodeFactory();

    private ProjectTreeNodeFactoryRegistry() {
    }

    public static ProjectTreeNodeFactory getFactory() {
        return factory;
    }

    public static void setFactory(ProjectTreeNodeFactory projectTreeNodeFactory) {
        factory = projectTreeNodeFactory;
    }

    public interface ProjectTreeNodeFactory {
        ProjectTreeNode createProjectTreeNode(Project modelItem, WorkspaceTreeNode workspaceTreeNode);

        ProjectTreeNode createProjectTreeNode(Project modelItem, SoapUITreeModel tree);
    }

    public static class DefaultProjectTreeNodeFactory implements ProjectTreeNodeFactory {
        public ProjectTreeNode createProjectTreeNode(Project modelItem, WorkspaceTreeNode workspaceTreeNode) {
            return new ProjectTreeNode(modelItem, workspaceTreeNode);
        }

        public ProjectTreeNode createProjectTreeNode(Project modelItem, SoapUITreeModel tree) {
            return new ProjectTreeNode(modelItem, tree);
        }
    }
}
