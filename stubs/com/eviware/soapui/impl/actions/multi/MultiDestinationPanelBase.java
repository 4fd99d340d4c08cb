package com.eviware.soapui.impl.actions.multi;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.UISupport;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The destination part of a multi-item copy or move dialog: the target project chooser.
 */
public abstract class MultiDestinationPanelBase {
    protected static final ImageIcon PROJECT_ICON = UISupport.createImageIcon("/project.png");
    protected final ArrayList<ProjectWrapper> projectsList = new ArrayList<>();
    protected JComboBox projectsComboBox;

    protected abstract JPanel createHelperDestinationPanel(List<ModelItem> selectedModelItems);

    /** The first selected item, which the destination defaults to. */
    protected ModelItem getSomeModelItemAsBase(List<ModelItem> selectedModelItems) {
        return selectedModelItems == null || selectedModelItems.isEmpty() ? null : selectedModelItems.get(0);
    }

    protected List<ProjectWrapper> getProjectsList() {
        return projectsList;
    }

    /** The entry of the list that wraps the given project, or null. */
    protected ProjectWrapper getWrapper(List<ProjectWrapper> wrappers, WsdlProject project) {
        for (ProjectWrapper wrapper : wrappers) {
            if (wrapper.getBaseProject() == project) {
                return wrapper;
            }
        }
        return null;
    }

    /** A project of the workspace, or the "<Create New>" entry when it wraps null. */
    public static class ProjectWrapper {
        private final WsdlProject baseProject;

        public ProjectWrapper(WsdlProject baseProject) {
            this.baseProject = baseProject;
        }

        public WsdlProject getBaseProject() {
            return baseProject;
        }

        @Override
        public String toString() {
            return baseProject == null ? "<Create New>" : baseProject.getName();
        }
    }

    /** Combo box model over projectsList. */
    public class ProjectsComboBoxModel extends AbstractListModel<Object> implements ComboBoxModel<Object> {
        private Object selectedItem;

        public ProjectsComboBoxModel() {
        }

        public Object getSelectedItem() {
            return selectedItem;
        }

        public void setSelectedItem(Object anItem) {
            selectedItem = anItem;
            fireContentsChanged(this, -1, -1);
        }

        public int getSize() {
            return projectsList.size();
        }

        public Object getElementAt(int index) {
            return projectsList.get(index);
        }
    }
}
