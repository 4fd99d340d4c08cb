/*
 * Takes one project through two save-and-import cycles in the shared workspace. A new project with
 * one suite and one test case is saved, removed and imported again from its path. The imported
 * copy is made composite, saved, removed and imported once more. The last copy must be composite
 * and still hold the test case, and each copy leaves the workspace when its cycle ends.
 */
package com.eviware.soapui.impl;

import com.eviware.soapui.Program;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.project.SaveStatus;
import com.welvitro.ready.core.ApplicationEnvironment;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** A new empty project of the workspace saves and reloads, then saves as a composite project and reloads from its folder. */
class WorkspaceProjectTest {
    @BeforeAll
    static void start() throws Exception {
        Program.start();
    }

    @Test
    void newProjectSavesReloadsAndSavesAgainAsCompositeProject(@TempDir Path folder) throws Exception {
        WorkspaceImpl workspace = (WorkspaceImpl) ApplicationEnvironment.getWorkspace();
        WsdlProjectPro project = (WsdlProjectPro) workspace.createProject("Shop", folder.resolve("Shop-project.xml").toFile());
        assertTrue(project.isOpen());
        project.addNewTestSuite("Orders").addNewTestCase("Each order");
        assertEquals(SaveStatus.SUCCESS, project.save());
        // The project leaves the workspace before the import from its path, so the copy checked
        // next is the one read back from the file.
        workspace.removeProject(project);

        WsdlProjectPro loaded = (WsdlProjectPro) workspace.importProject(project.getPath());
        loaded.setComposite(true);
        assertEquals(SaveStatus.SUCCESS, loaded.save());
        workspace.removeProject(loaded);
        // The path is read after the composite save, so the import uses whatever path that save
        // left on the project.
        WsdlProjectPro composite = (WsdlProjectPro) workspace.importProject(loaded.getPath());

        assertTrue(composite.isComposite());
        assertEquals("Each order", composite.getTestSuiteAt(0).getTestCaseAt(0).getName());
        workspace.removeProject(composite);
    }
}
