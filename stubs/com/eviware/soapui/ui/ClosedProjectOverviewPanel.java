package com.eviware.soapui.ui;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.support.action.SoapUIAction;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import java.awt.FlowLayout;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Shown instead of a closed project's content, with a button that opens it.
 */
public class ClosedProjectOverviewPanel extends JPanel {
    private final WsdlProject project;

    public ClosedProjectOverviewPanel(WsdlProject project, SoapUIAction<WsdlProject> openProjectAction) {
        super(new FlowLayout(FlowLayout.CENTER));
        this.project = project;
        add(new JLabel("Project " + (project == null ? "" : project.getName()) + " is closed"));
        if (openProjectAction != null) {
            JButton openButton = new JButton(openProjectAction.getName());
            openButton.addActionListener(e -> openProjectAction.perform(project, null));
            add(openButton);
        }
    }

    public WsdlProject getProject() {
        return project;
    }
}
