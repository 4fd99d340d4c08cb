package com.eviware.soapui.impl.coverage.panels;

import com.eviware.soapui.impl.coverage.ProjectCoverage;
import com.eviware.soapui.impl.wsdl.WsdlProject;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A coverage panel whose collecting can be switched on and off; it starts switched off.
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
    }

    public String getPanelName() {
        return name;
    }
}
