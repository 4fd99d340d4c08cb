/*
 * Connects the FTP test step to the desktop UI. hasDesktopPanel reports true, and
 * buildDesktopPanel creates a new FTPTestStepDesktopPanel for the given step on every call.
 * buildOverviewPanel shows the default properties table plus one extra boolean row.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.wsdl.teststeps.FTPTestStep;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.components.JPropertiesTable;
import com.eviware.soapui.ui.desktop.DesktopPanel;

import java.awt.Component;

public class FTPTestStepPanelBuilder
        extends EmptyPanelBuilder<FTPTestStep> {
    private static final MessageSupport messages = MessageSupport.getMessages(FTPTestStepPanelBuilder.class);

    @Override
    public DesktopPanel buildDesktopPanel(FTPTestStep testStep) {
        return new FTPTestStepDesktopPanel(testStep);
    }

    @Override
    public boolean hasDesktopPanel() {
        return true;
    }

    public Component buildOverviewPanel(FTPTestStep modelItem) {
        JPropertiesTable<FTPTestStep> table = buildDefaultProperties(modelItem, messages.get("FTPTestStepPanelBuilder.PropertiesTable.Label"));
        // keepSession is bound by its property name under a localized display label and offered as
        // a boolean choice.
        table.addProperty(messages.get("FTPTestStepPanelBuilder.Property.KeepSession.Name"), "keepSession", JPropertiesTable.BOOLEAN_OPTIONS);

        return table;
    }
}
