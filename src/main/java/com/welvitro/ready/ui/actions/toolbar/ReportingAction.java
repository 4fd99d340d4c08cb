/*
 * Opens the project reporting panel in a modal dialog, with perform gated by a license annotation
 * that prompts for a valid license. The action reports itself as license dependent and never asks
 * for a start-trial tooltip.
 */
package com.welvitro.ready.ui.actions.toolbar;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.panels.project.ProProjectReportingPanel;
import com.welvitro.ready.license.annotation.RequiresLicense;

import java.awt.Component;

public class ReportingAction extends OpenProjectDependentModalDialogToolbarAction {

    public ReportingAction() {
        super("Reporting", "Manage report templates");
    }

    @Override
    @RequiresLicense(promptForValidLicense = true)
    public void perform(WsdlProjectPro target, Object param) {
        // The override only carries the RequiresLicense annotation and adds no behaviour of its
        // own.
        super.perform(target, param);
    }

    @Override
    protected Component buildComponent(WsdlProjectPro target) {
        return new ProProjectReportingPanel(target);
    }

    @Override
    public boolean isLicenseDependent() {
        return true;
    }

    @Override
    public boolean needShowStartTrialTooltip() {
        return false;
    }
}
