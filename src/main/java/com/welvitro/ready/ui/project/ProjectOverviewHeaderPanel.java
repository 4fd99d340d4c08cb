/*
 * Top strip of the project overview: the title and description sit on the left and take the free
 * width, and the action buttons are pushed to the right. update() refreshes only the info panel;
 * the buttons follow Git state through their own events.
 */
package com.welvitro.ready.ui.project;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class ProjectOverviewHeaderPanel extends JPanel {
    private WsdlProjectPro project;
    private ProjectInfoPanel projectInfoPanel;

    public ProjectOverviewHeaderPanel(WsdlProjectPro project) {
        // 10-pixel insets all round; push places all leftover width between the info column and
        // the buttons.
        super(new MigLayout("", "10[fill, grow]push[]10", "10[]10"));
        this.project = project;
        build();
    }

    private void build() {
        buildProjectInfoPanel();
        buildButtons();
    }

    private void buildButtons() {
        ProjectOverviewButtonsPanel buttonsPanel = new ProjectOverviewButtonsPanel(project);
        add(buttonsPanel);
    }

    private void buildProjectInfoPanel() {
        projectInfoPanel = new ProjectInfoPanel(project);
        add(projectInfoPanel);
    }

    public void update() {
        projectInfoPanel.update();
    }
}
