/*
 * Stacks the project title above its description in one full-width column. update() is forwarded
 * to both, so a name or description change refreshes them together.
 */
package com.welvitro.ready.ui.project;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

class ProjectInfoPanel extends JPanel {
    private final WsdlProjectPro project;
    private TitlePanel titlePanel;
    private ProjectDescriptionPanel descriptionPanel;

    ProjectInfoPanel(WsdlProjectPro project) {
        // One filling column and two rows, with a 4-pixel gap between them and no outer insets.
        super(new MigLayout("", "0[fill, grow]0", "0[]4[]0"));
        this.project = project;
        build();
    }

    private void build() {
        titlePanel = new TitlePanel(project);
        descriptionPanel = new ProjectDescriptionPanel(project);
        add(titlePanel, "wrap");
        add(descriptionPanel);
    }

    public void update() {
        titlePanel.update();
        descriptionPanel.update();
    }
}
