/*
 * Starts the application and creates a project, then shows it on the event thread. The panel shown
 * must be a ProjectOverviewPanel holding five ModulePanelBase components. After a rename, the same
 * panel must contain a JLabel with the new name.
 */
package com.welvitro.ready.ui.project;

import com.eviware.soapui.Program;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.core.ApplicationEnvironment;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** A project opens in its overview with the module panels; the overview's header follows a rename. */
class ProjectOverviewPanelTest {
    @BeforeAll
    static void start() throws Exception {
        Program.start();
    }

    @Test
    void overviewShowsTheModulePanelsAndTheProjectsNewName() throws Exception {
        WsdlProjectPro project = (WsdlProjectPro) ApplicationEnvironment.getWorkspace().createProject("Overview", null);
        SwingUtilities.invokeAndWait(() -> {
            // assertInstanceOf returns the panel already cast, so it can be searched directly.
            ProjectOverviewPanel overview = assertInstanceOf(ProjectOverviewPanel.class, UISupport.showDesktopPanel(project));
            assertEquals(5, Program.find(overview, ModulePanelBase.class).size());
            // The rename and the label check run in the same event-thread task, so the header must
            // update synchronously with setName rather than on a later event.
            project.setName("Renamed Overview");
            assertTrue(Program.find(overview, JLabel.class).stream().anyMatch(label -> "Renamed Overview".equals(label.getText())));
        });
    }
}
