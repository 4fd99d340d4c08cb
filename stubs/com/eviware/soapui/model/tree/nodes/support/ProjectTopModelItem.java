package com.eviware.soapui.model.tree.nodes.support;

import java.util.List;

import javax.swing.ImageIcon;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.model.support.AbstractModelItem;
import com.eviware.soapui.support.UISupport;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class ProjectTopModelItem extends AbstractModelItem {
    private final WsdlProject project;
    private final String name;
    private final ImageIcon icon;

    public ProjectTopModelItem(WsdlProject project, String name, String iconPath) {
        this.project = project;
        this.name = name;
        this.icon = iconPath == null ? null : UISupport.createImageIcon(iconPath);
    }

    public WsdlProject getProject() {
        return project;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return project.getId() + "-" + name;
    }

    public ImageIcon getIcon() {
        return icon;
    }

    public String getDescription() {
        return name;
    }

    public Settings getSettings() {
        return project.getSettings();
    }

    public ModelItem getParent() {
        return project;
    }

    /** The functional group shows the test suites; the other groups override this. */
    public List<? extends ModelItem> getChildren() {
        return project.getTestSuiteList();
    }

    /** Groups are made on demand, so two of the same kind for the same project are equal. */
    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && ((ProjectTopModelItem) o).project == project
                && java.util.Objects.equals(((ProjectTopModelItem) o).name, name);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(getClass(), System.identityHashCode(project), name);
    }
}
