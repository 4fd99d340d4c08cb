/*
 * Shows a project's environments as a Swing list, with an extra first row for running without an
 * environment and a mark on the active entry. getSize and getElementAt read the project on every
 * call rather than using the names added in the constructor. The public fire methods let outside
 * code notify listeners when the project changes.
 */
package com.eviware.soapui.impl.wsdl.actions.environment;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;

import javax.swing.DefaultListModel;

public class EnvironmentsListModel extends DefaultListModel {
    private WsdlProjectPro project;

    public EnvironmentsListModel(WsdlProjectPro project) {
        this.project = project;
        String[] environmentNames;
        int length = (environmentNames = project.getEnvironmentNames()).length;

        for (int i = 0; i < length; ++i) {
            String name = environmentNames[i];
            this.addElement(name);
        }
    }

    /**
     * Row 0 is the no-environment row and row i shows project environment i - 1. Row 0 reads "No
     * Environment (active)" when the active environment is named "Default environment".
     */
    public Object getElementAt(int index) {
        String activeEnvname = this.project.getActiveEnvironment().getName();
        String name;
        if (index == 0) {
            name = "No Environment";
            if ("Default environment".equals(activeEnvname)) {
                name = name + " (active)";
            }
        } else {
            name = this.project.hasEnvironments() ? this.project.getEnvironmentAt(index - 1).getName() : "";
            if (name.equals(activeEnvname)) {
                return name + " (active)";
            }
        }

        return name;
    }

    public int getSize() {
        return this.project.getEnvironmentCount() + 1;
    }

    public void fireIntervalAdded(Object source, int index0, int index1) {
        super.fireIntervalAdded(source, index0, index1);
    }

    public void fireIntervalRemoved(Object source, int index0, int index1) {
        super.fireIntervalRemoved(source, index0, index1);
    }

    public void fireContentsChanged(Object source, int index0, int index1) {
        super.fireContentsChanged(source, index0, index1);
    }
}
