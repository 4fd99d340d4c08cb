/*
 * First checks that the running program's workspace is default-workspace.xml in the home folder.
 * It then builds a separate workspace file in a temporary folder with one saved project and one
 * created without a file, and saves it. A new WorkspaceImpl on the same file must list only the
 * saved project, at its absolute file path.
 */
package com.eviware.soapui.impl;

import com.eviware.soapui.Program;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.ReadyApiPaths;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** The workspace file lies in the program's home folder, and the saved projects it lists open again at the next start. */
class WorkspaceFileTest {
    @BeforeAll
    static void start() throws Exception {
        Program.start();
    }

    @Test
    void savedProjectsOpenAgain(@TempDir Path folder) throws Exception {
        assertEquals(ReadyApiPaths.absolutePath(ReadyApiPaths.relativeToReadyApiHomeDir("default-workspace.xml")),
                ApplicationEnvironment.getWorkspace().getPath());

        String workspaceFile = folder.resolve("workspace.xml").toString();
        WorkspaceImpl workspace = new WorkspaceImpl(workspaceFile);
        File projectFile = folder.resolve("Shop-project.xml").toFile();
        workspace.createProject("Shop", projectFile).save();
        // This project has no file, so the reopened list is expected to hold Shop alone.
        workspace.createProject("Never saved", null);
        workspace.save(true);

        List<WsdlProject> reopened = new WorkspaceImpl(workspaceFile).getProjectList();
        assertEquals(List.of("Shop"), reopened.stream().map(WsdlProject::getName).toList());
        assertEquals(projectFile.getAbsolutePath(), reopened.get(0).getPath());
    }
}
