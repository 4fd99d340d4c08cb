package com.eviware.soapui.ui;

import com.eviware.soapui.model.project.Project;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import java.awt.FlowLayout;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class ClosedProjectOverviewPanel extends JPanel {
    private final Project project;

    public ClosedProjectOverviewPanel(Project project, Action openProjectAction) {
        super(new FlowLayout(FlowLayout.CENTER));
        this.project = project;
        add(new JLabel("Project " + (project == null ? "" : project.getName()) + " is closed"));
        if (openProjectAction != null) {
            add(new JButton(openProjectAction));
        }
    }

    public Project getProject() {
        return project;
    }
}
