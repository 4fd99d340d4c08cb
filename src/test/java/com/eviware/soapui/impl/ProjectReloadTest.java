/*
 * Saves a new project under the name Before, renames it to After in memory only, opens its desktop
 * panel and calls reload. The returned project must take the old one's workspace index and carry
 * the name stored in the file, and the old project must have no panel left. The reloaded project
 * is removed at the end so the shared workspace does not keep it.
 */
package com.eviware.soapui.impl;

import com.eviware.soapui.Program;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.core.ApplicationEnvironment;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.swing.SwingUtilities;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** A reloaded project (as an update from Git reloads it) takes the old one's place; the old one's open panels close. */
class ProjectReloadTest {
    @BeforeAll
    static void start() throws Exception {
        Program.start();
    }

    @Test
    void reloadClosesThePanelsOfTheReplacedProject(@TempDir Path folder) throws Exception {
        WorkspaceImpl workspace = (WorkspaceImpl) ApplicationEnvironment.getWorkspace();
        WsdlProjectPro project = (WsdlProjectPro) workspace.createProject("Before", folder.resolve("Reload-project.xml").toFile());
        // Saving before the rename puts Before in the file, so finding Before after reload shows
        // that reload read the file and not the renamed object.
        project.save();
        project.setName("After");
        SwingUtilities.invokeAndWait(() -> UISupport.showDesktopPanel(project));
        assertTrue(ApplicationEnvironment.getDesktop().hasDesktopPanel(project));
        // The index is taken before reload so the replacement can be checked at the same position.
        int index = workspace.getIndexOfProject(project);

        WsdlProject reloaded = project.reload();

        assertFalse(ApplicationEnvironment.getDesktop().hasDesktopPanel(project));
        assertEquals(reloaded, workspace.getProjectAt(index));
        assertEquals("Before", reloaded.getName());
        workspace.removeProject(reloaded);
    }
}
