/*
 * Performs SampleProjectImportAction on the workspace twice. The first call passes the parameter
 * that the action's mapping in the WorkspaceImplActions group carries, and must import Sample
 * Project with its suite and test case. The second passes a file name that does not exist, and
 * must record a message starting with the importer's CouldNotFindSamples key. The imported project
 * is removed between the two calls.
 */
package com.eviware.soapui.ui;

import com.eviware.soapui.Program;
import com.eviware.soapui.SoapUIProCore;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.action.SoapUIAction;
import com.eviware.soapui.support.action.SoapUIActionMapping;
import com.welvitro.ready.core.ApplicationEnvironment;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import javax.swing.SwingUtilities;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * File > Import Sample Project opens the sample shipped in the tutorials folder beside the
 * program's home folder; a name that isn't there gets the importer's own message.
 */
class SampleProjectImportTest {
    @BeforeAll
    static void start() throws Exception {
        Program.start();
    }

    @Test
    void menuEntryImportsTheShippedSample() throws Exception {
        WorkspaceImpl workspace = (WorkspaceImpl) ApplicationEnvironment.getWorkspace();
        // The mapping's parameter is the one the menu entry passes, so the first call matches a
        // click on that entry.
        SoapUIActionMapping<ModelItem> mapping = SoapUIProCore.getInstance().getActionRegistry()
                .<ModelItem>getActionGroup("WorkspaceImplActions").getActionMapping("SampleProjectImportAction");
        SoapUIAction<ModelItem> action = SoapUIProCore.getInstance().getActionRegistry().getAction("SampleProjectImportAction");

        action.perform(workspace, mapping.getParam());
        // An empty task is queued and waited for, so any event-thread work the action posted
        // before it has run by then.
        SwingUtilities.invokeAndWait(() -> { });
        WsdlProject sample = workspace.getProjectByName("Sample Project");
        assertNotNull(sample);
        assertNotNull(sample.getTestSuiteByName("Sample TestSuite").getTestCaseByName("Sample TestCase"));
        workspace.removeProject(sample);

        action.perform(workspace, "missing-sample.xml");
        SwingUtilities.invokeAndWait(() -> { });
        // Messages are matched by prefix, and the whole list is the failure message.
        assertTrue(Program.SHOWN_MESSAGES.stream().anyMatch(message ->
                message.startsWith("AbstractSampleProjectImporter.CouldNotFindSamples")), Program.SHOWN_MESSAGES.toString());
    }
}
