package com.eviware.soapui.impl.coverage.panels;

import com.eviware.soapui.impl.coverage.ProjectCoverage;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.support.components.JXToolBar;

import javax.swing.JCheckBox;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A coverage panel whose collecting can be switched on and off with the "Enable Coverage" box of
 * its toolbar; it starts switched off, and switching it on shows the coverage tree.
 */
public class EnableableCoveragePanel extends CoveragePanel {
    private final String name;
    private boolean coverageEnabled;

    public EnableableCoveragePanel(WsdlProject project, ProjectCoverage projectCoverage, boolean showMessageContentInspector,
                                   String helpUrl, String name) {
        super(project, projectCoverage, showMessageContentInspector, helpUrl);
        this.name = name;
    }

    public boolean isCoverageEnabled() {
        return coverageEnabled;
    }

    public void setCoverageEnabled(boolean coverageEnabled) {
        this.coverageEnabled = coverageEnabled;
        if (coverageEnabled) {
            buildCoverageTreePanel();
            revalidate();
        }
    }

    @Override
    protected void addToolbarButtons(JXToolBar toolbar) {
        JCheckBox enable = new JCheckBox("Enable Coverage");
        enable.addActionListener(e -> setCoverageEnabled(enable.isSelected()));
        toolbar.addFixed(enable);
        super.addToolbarButtons(toolbar);
    }

    public String getPanelName() {
        return name;
    }
}
