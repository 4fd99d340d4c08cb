/*
 * Supplies the UI for REST mock response test steps. It builds a desktop panel only after a
 * license check passes, and adds port, path, timeout and start step rows to the default properties
 * table. It reports both an overview panel and a desktop panel as available.
 */
package com.eviware.soapui.impl.wsdl.teststeps.restmockresponse;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.components.JPropertiesTable;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import com.welvitro.ready.license.LicenseAnnotationMethodInterceptor;
import com.welvitro.ready.license.annotation.RequiresLicense;

public class RestMockResponseTestStepPanelBuilder extends EmptyPanelBuilder<RestMockResponseTestStep> {
    private static final MessageSupport messages = MessageSupport.getMessages(RestMockResponseTestStepPanelBuilder.class);

    @Override
    public DesktopPanel buildDesktopPanel(RestMockResponseTestStep restMockResponseTestStep) {
        LicenseAnnotationMethodInterceptor licenseChecker = new LicenseAnnotationMethodInterceptor();
        RequiresLicense licenseSpec = new LicenseAnnotationMethodInterceptor.RequiresLicenseImpl()
                .setShowMessageIfValidLicenseMissing(true).setPromptForValidLicense(true);
        if (licenseChecker.canProceed(licenseSpec)) {
            return new RestMockResponseTestStepDesktopPanel(restMockResponseTestStep);
        }

        return null;
    }

    @Override
    public boolean hasOverviewPanel() {
        return true;
    }

    @Override
    public boolean hasDesktopPanel() {
        return true;
    }

    @Override
    protected JPropertiesTable<RestMockResponseTestStep> buildDefaultProperties(RestMockResponseTestStep testStep,
                                                                                String name) {
        // Port, path and timeout rows are added with the flags true, false and true as passed
        // here. The start step row offers a choice list that begins with an empty entry, followed
        // by the names of every step in the step's test case.
        JPropertiesTable<RestMockResponseTestStep> table = super.buildDefaultProperties(testStep, name);
        table.addProperty(messages.get("RestMockResponseTestStepPanelBuilder.properties.caption.port"), "port", true);
        table.addProperty(messages.get("RestMockResponseTestStepPanelBuilder.properties.caption.path"), "path", false);

        table.addProperty(messages.get("RestMockResponseTestStepPanelBuilder.properties.caption.timeout"), "timeout",
                true);

        String[] names = ModelSupport.getNames(new String[]{""}, testStep.getTestCase().getTestStepList());
        table.addProperty(messages.get("RestMockResponseTestStepPanelBuilder.properties.caption.startstep"),
                "startStep", names);

        return table;
    }
}
