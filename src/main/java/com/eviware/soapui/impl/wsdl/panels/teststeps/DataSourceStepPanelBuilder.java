/*
 * Supplies both views of a data-source step: a licensed desktop panel and an extended default
 * properties table. buildDesktopPanel returns a DataSourceDesktopPanel only when the license check
 * passes and otherwise returns null, while hasDesktopPanel always reports true. The properties
 * table adds data source type, records per iteration and the complete-last-operation flag after
 * the inherited rows, with captions from the message bundle.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSourceTestStep;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.components.JPropertiesTable;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import com.welvitro.ready.license.LicenseAnnotationMethodInterceptor;
import com.welvitro.ready.license.annotation.RequiresLicense;

public class DataSourceStepPanelBuilder extends EmptyPanelBuilder<WsdlDataSourceTestStep> {
    private static final MessageSupport messages = MessageSupport.getMessages(DataSourceStepPanelBuilder.class);

    @Override
    public DesktopPanel buildDesktopPanel(WsdlDataSourceTestStep testStep) {
        // Licensed feature: returns no panel if a valid license is missing
        LicenseAnnotationMethodInterceptor licenseChecker = new LicenseAnnotationMethodInterceptor();
        // The check is set to show a message and prompt for a valid license when none is found.
        RequiresLicense licenseSpec = new LicenseAnnotationMethodInterceptor.RequiresLicenseImpl()
                .setShowMessageIfValidLicenseMissing(true).setPromptForValidLicense(true);
        if (licenseChecker.canProceed(licenseSpec)) {
            return new DataSourceDesktopPanel(testStep);
        }
        // Callers get null here when the license is missing.
        return null;
    }

    @Override
    public boolean hasDesktopPanel() {
        return true;
    }

    @Override
    protected JPropertiesTable<WsdlDataSourceTestStep> buildDefaultProperties(WsdlDataSourceTestStep modelItem, String caption) {
        // Inherited rows come first, and the three added rows are bound by bean property name.
        JPropertiesTable<WsdlDataSourceTestStep> table = super.buildDefaultProperties(modelItem, caption);
        table.addProperty(messages.get("DataSourceStepPanelBuilder.property_table.properties.caption.datasource_type"), "dataSourceType", false);
        table.addProperty(messages.get("DataSourceStepPanelBuilder.property_table.properties.caption.records_per_iteration"), "recordsPerIteration", false);
        table.addProperty(messages.get("DataSourceStepPanelBuilder.property_table.properties.caption.complete_last_operation"), "completeLastOperation", false);

        return table;
    }
}
