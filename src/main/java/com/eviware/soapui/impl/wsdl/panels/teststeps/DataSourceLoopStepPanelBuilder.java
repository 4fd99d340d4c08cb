/*
 * Adds two rows to the default properties table of data-source loop steps: the data source step
 * and the target step. The rows are bound by the bean property names dataSourceStep and
 * targetStep, and their captions come from the message bundle.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSourceLoopTestStep;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.components.JPropertiesTable;

public class DataSourceLoopStepPanelBuilder extends EmptyPanelBuilder<WsdlDataSourceLoopTestStep> {
    private static final MessageSupport messages = MessageSupport.getMessages(DataSourceLoopStepPanelBuilder.class);

    @Override
    protected JPropertiesTable<WsdlDataSourceLoopTestStep> buildDefaultProperties(WsdlDataSourceLoopTestStep modelItem, String caption) {
        // Starts from the inherited rows, so these two appear after them.
        JPropertiesTable<WsdlDataSourceLoopTestStep> table = super.buildDefaultProperties(modelItem, caption);
        table.addProperty(messages.get("DataSourceLoopStepPanelBuilder.property_table.properties.caption.datasource_step"), "dataSourceStep", false);
        table.addProperty(messages.get("DataSourceLoopStepPanelBuilder.property_table.properties.caption.target_step"), "targetStep", false);
        return table;
    }
}
