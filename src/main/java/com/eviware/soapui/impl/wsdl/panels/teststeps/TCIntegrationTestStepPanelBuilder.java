/*
 * Supplies the UI pieces for a TCIntegrationTestStep: a desktop panel that is created only when a
 * license check allows it, and an overview table. Every caption, description and the table title
 * in that table is looked up in a message bundle under keys starting with
 * TCIntegrationTestStepMsg. Each row binds one such caption to one of the step's property names.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.wsdl.teststeps.TCIntegrationTestStep;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.components.JPropertiesTable;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import com.welvitro.ready.license.LicenseAnnotationMethodInterceptor;
import com.welvitro.ready.license.annotation.RequiresLicense;

import java.awt.Component;

public class TCIntegrationTestStepPanelBuilder extends EmptyPanelBuilder<TCIntegrationTestStep>
{

    /**
     * Public and static, so it can be reached outside this class; the table title and every
     * caption and description below are looked up through it.
     */
    public static final MessageSupport messages = MessageSupport.getMessages(TCIntegrationTestStepPanelBuilder.class);

    @Override
    public DesktopPanel buildDesktopPanel( TCIntegrationTestStep modelItem )
    {
        // This is the same gate the send-mail builder uses. The requirement shows a message when a
        // valid license is missing and prompts for one. A refused check yields null rather than a
        // panel, so callers must cope with a null result.
        LicenseAnnotationMethodInterceptor licenseInterceptor = new LicenseAnnotationMethodInterceptor();
        RequiresLicense requiredLicense = new LicenseAnnotationMethodInterceptor.RequiresLicenseImpl().setShowMessageIfValidLicenseMissing( true )
                                                                                                      .setPromptForValidLicense( true );
        if( licenseInterceptor.canProceed( requiredLicense ) )
        {
            return new TCIntegrationTestStepDesktopPanel( modelItem );
        }
        else
        {
            return null;
        }
    }

    @Override
    public boolean hasDesktopPanel()
    {
        return true;
    }

    @Override
    public Component buildOverviewPanel( TCIntegrationTestStep modelItem )
    {
        // Starts from the table built by buildDefaultProperties, titled with a bundle string; each
        // addProperty below adds one more row to it.
        JPropertiesTable<TCIntegrationTestStep> table = buildDefaultProperties( modelItem, messages
                .get( "TCIntegrationTestStepMsg.properties.title" ) );

        // The first two rows expose the run outcome: executionResult and its resultDescription.
        table.addProperty( messages.get( "TCIntegrationTestStepMsg.fields.result.label" ),
                           "executionResult", true ).setDescription(
                messages.get( "TCIntegrationTestStepMsg.fields.result.tooltip" ) );
        table.addProperty(
                messages.get( "TCIntegrationTestStepMsg.fields.resultDescription.label" ),
                "resultDescription", true ).setDescription(
                messages.get( "TCIntegrationTestStepMsg.fields.resultDescription.tooltip" ) );
        // The rows from here to scriptRoutine bind the run settings: runner, project file, mode,
        // project name, test, other test, then script unit and routine.
        table.addProperty(
                messages.get( "TCIntegrationTestStepMsg.fields.testrunner.label" ),
                "testRunner", true )
                .setDescription( messages.get( "TCIntegrationTestStepMsg.fields.testrunner.tooltip" ) );
        table.addProperty(
                messages.get( "TCIntegrationTestStepMsg.fields.projectPath.label" ),
                "projectSuiteFile", true ).setDescription(
                messages.get( "TCIntegrationTestStepMsg.fields.projectPath.tooltip" ) );
        table.addProperty(
                messages.get( "TCIntegrationTestStepMsg.fields.mode.label" ),
                "runMode", true ).setDescription(
                messages.get( "TCIntegrationTestStepMsg.fields.mode.tooltip" ) );
        table.addProperty(
                messages.get( "TCIntegrationTestStepMsg.fields.projectName.label" ),
                "projectName", true ).setDescription(
                messages.get( "TCIntegrationTestStepMsg.fields.projectName.tooltip" ) );
        table.addProperty(
                messages.get( "TCIntegrationTestStepMsg.fields.test.label" ),
                "test", true ).setDescription(
                messages.get( "TCIntegrationTestStepMsg.fields.test.tooltip" ) );
        // Both the label and tooltip keys for otherTest sit under fields.table, while most rows
        // use keys directly under fields.
        table.addProperty(
                messages.get( "TCIntegrationTestStepMsg.fields.table.otherTest.label" ),
                "otherTest", true ).setDescription(
                messages.get( "TCIntegrationTestStepMsg.fields.table.otherTest.tooltip" ) );
        table.addProperty(
                messages.get( "TCIntegrationTestStepMsg.fields.unit.label" ),
                "scriptUnit", true ).setDescription(
                messages.get( "TCIntegrationTestStepMsg.fields.unit.tooltip" ) );
        table.addProperty(
                messages.get( "TCIntegrationTestStepMsg.fields.routine.label" ),
                "scriptRoutine", true ).setDescription(
                messages.get( "TCIntegrationTestStepMsg.fields.routine.tooltip" ) );
        // The log-related rows follow: exportTestLog, then silentMode and silentModeLog.
        table.addProperty(
                messages.get( "TCIntegrationTestStepMsg.fields.exportLog.label" ),
                "exportTestLog", true ).setDescription(
                messages.get( "TCIntegrationTestStepMsg.fields.exportLog.tooltip" ) );
        table.addProperty(
                messages.get( "TCIntegrationTestStepMsg.fields.silentMode.label" ),
                "silentMode", true ).setDescription(
                messages.get( "TCIntegrationTestStepMsg.fields.silentMode.tooltip" ) );
        table.addProperty(
                messages.get( "TCIntegrationTestStepMsg.fields.errorLog.label" ),
                "silentModeLog", true ).setDescription(
                messages.get( "TCIntegrationTestStepMsg.fields.errorLog.tooltip" ) );
        table.addProperty(
                messages.get( "TCIntegrationTestStepMsg.fields.otherArgs.label" ),
                "otherArgs", true ).setDescription(
                messages.get( "TCIntegrationTestStepMsg.fields.otherArgs.tooltip" ) );
        table.addProperty(
                messages.get( "TCIntegrationTestStepMsg.fields.timeout.label" ),
                "timeout", true ).setDescription(
                messages.get( "TCIntegrationTestStepMsg.fields.timeout.tooltip" ) );
        // The label key here sits under fields.table but the tooltip key does not, so both entries
        // must exist in the bundle under exactly these names for the row to show its texts.
        table.addProperty(
                messages.get( "TCIntegrationTestStepMsg.fields.table.showTestResult.label" ),
                "showTestLog", true ).setDescription(
                messages.get( "TCIntegrationTestStepMsg.fields.showTestResult.tooltip" ) );
        table.addProperty(
                messages.get( "TCIntegrationTestStepMsg.fields.warnAsError.label" ),
                "warningAsError", true ).setDescription(
                messages.get( "TCIntegrationTestStepMsg.fields.warnAsError.tooltip" ) );

        // The table itself serves as the overview component.
        return table;

    }

}
