package com.eviware.soapui.model.tree.nodes;

import java.util.ArrayList;
import java.util.List;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.tree.AbstractModelItemTreeNode;
import com.eviware.soapui.model.tree.SoapUITreeModel;

/**
 * Stand-in for the host platform, which this tree extends but does not hold. A project's node:
 * below an open project come its groups (APIs, functional tests, security tests, virtual
 * services), or the items of the groups a filter leaves out; below a closed one nothing.
 */
public class ProjectTreeNode extends AbstractModelItemTreeNode<Project> {
    public ProjectTreeNode(Project project, WorkspaceTreeNode workspaceTreeNode) {
        super(project, workspaceTreeNode, workspaceTreeNode.getTreeModel());
    }

    public ProjectTreeNode(Project project, SoapUITreeModel treeModel) {
        super(project, null, treeModel);
    }

    public Project getProject() {
        return getModelItem();
    }

    @Override
    protected List<? extends ModelItem> getChildModelItems() {
        Project project = getModelItem();
        if (!project.isOpen()) {
            return new ArrayList<>();
        }
        if (!(project instanceof WsdlProject)) {
            return super.getChildModelItems();
        }
        WsdlProject wsdlProject = (WsdlProject) project;
        List<ModelItem> groups = new ArrayList<>();
        for (ModelItem group : new ModelItem[] {wsdlProject.getInterfacesModelItem(), wsdlProject.getFunctionalModelItem(),
                wsdlProject.getSecurityTestsModelItem(), wsdlProject.getLoadTestsModelItem(), wsdlProject.getMockServicesModelItem()}) {
            if (getTreeModel() == null || getTreeModel().accepts(group)) {
                groups.add(group);
            } else {
                // A filter that leaves out the groups shows their items right below the project.
                for (ModelItem item : group.getChildren()) {
                    if (getTreeModel().accepts(item)) {
                        groups.add(item);
                    }
                }
            }
        }
        return groups;
    }
}
