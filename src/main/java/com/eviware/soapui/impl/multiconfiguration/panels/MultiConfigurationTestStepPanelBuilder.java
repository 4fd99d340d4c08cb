/*
 * Builds the desktop and overview panels for multi-configuration test steps. The desktop panel is
 * created for every step type, but the Kafka publish, Kafka subscribe, REST and gRPC types first
 * need a passing license check. The overview panel is a default properties table.
 */
package com.eviware.soapui.impl.multiconfiguration.panels;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.multiconfiguration.MultiConfigurationStepView;
import com.eviware.soapui.impl.multiconfiguration.ProMultiConfigurationTestStep;
import com.eviware.soapui.support.components.JPropertiesTableFactory;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import com.welvitro.ready.license.LicenseAnnotationMethodInterceptor;
import com.welvitro.ready.license.annotation.RequiresLicense;

import java.awt.Component;

public class MultiConfigurationTestStepPanelBuilder<T extends ProMultiConfigurationTestStep> extends EmptyPanelBuilder<T> {
    static final String OVERVIEW_PANEL_TITLE = "API Connection Test Step Properties";

    @Override
    public DesktopPanel buildDesktopPanel(ProMultiConfigurationTestStep multiConfigurationTestStep) {
        // getActiveStepType is called again for each comparison; a step type outside these four
        // skips the license check entirely.
        if (multiConfigurationTestStep.getActiveStepType().equals(MultiConfigurationStepView.KAFKA_PUBLISH)
                || multiConfigurationTestStep.getActiveStepType().equals(MultiConfigurationStepView.KAFKA_SUBSCRIBE)
                || multiConfigurationTestStep.getActiveStepType().equals(MultiConfigurationStepView.REST)
                || multiConfigurationTestStep.getActiveStepType().equals(MultiConfigurationStepView.GRPC)) {
            LicenseAnnotationMethodInterceptor licenseChecker = new LicenseAnnotationMethodInterceptor();
            // The license spec both shows a message when a valid license is missing and prompts
            // the user for one.
            RequiresLicense licenseSpec = new LicenseAnnotationMethodInterceptor.RequiresLicenseImpl()
                    .setShowMessageIfValidLicenseMissing(true)
                    .setPromptForValidLicense(true);
            if (licenseChecker.canProceed(licenseSpec)) {
                return new MultiConfigurationTestStepDesktopPanel(multiConfigurationTestStep);
            } else {
                // A failed license check returns null instead of a panel, so callers must handle a
                // missing desktop panel even though hasDesktopPanel returns true.
                return null;
            }
        } else {
            return new MultiConfigurationTestStepDesktopPanel(multiConfigurationTestStep);
        }
    }

    @Override
    public boolean hasDesktopPanel() {
        return true;
    }

    @Override
    public Component buildOverviewPanel(T modelItem) {
        // The overview shows the step's properties in a default table under the fixed title.
        return JPropertiesTableFactory.createDefaultJPropertiesTable(OVERVIEW_PANEL_TITLE, modelItem);
    }

    @Override
    public boolean hasOverviewPanel() {
        return true;
    }
}
