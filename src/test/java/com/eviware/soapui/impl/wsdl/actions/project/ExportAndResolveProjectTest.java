/*
 * Writes a minimal OpenAPI file to a temporary folder and builds a project with a REST service
 * whose definition points at it. It saves the project, then runs the Export and Resolve project
 * actions through the action registry. File choices those actions would ask the user for are
 * answered by a stub file-dialogs object, installed in UISupport and restored in the finally
 * block. Between the two actions the definition file is moved, so Resolve has to report it missing
 * and take the moved file from the stub's open answer.
 */
package com.eviware.soapui.impl.wsdl.actions.project;

import com.eviware.soapui.Program;
import com.eviware.soapui.config.RestServiceConfig;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.types.StringList;
import com.eviware.x.dialogs.XFileDialogs;
import com.welvitro.ready.core.Registries;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Export Project packs the project with its definition file; Resolve finds the moved definition and takes its new place. */
class ExportAndResolveProjectTest {
    @BeforeAll
    static void start() throws Exception {
        Program.start();
    }

    @Test
    void exportPacksTheDefinitionAndResolveFindsItsNewPlace(@TempDir Path folder) throws Exception {
        // Only the version line is written; the test needs the file to exist, not a full API.
        Path definition = Files.writeString(folder.resolve("pets.yaml"), "openapi: 3.0.0\n");
        WsdlProjectPro project = Program.newProject("Exported");
        // The service is built directly from an empty config and given the definition's location,
        // instead of being imported.
        RestService service = new RestService(RestServiceConfig.Factory.newInstance(), project);
        service.setName("Pets");
        // The definition is stored as a file URI; the last check turns the stored string back into
        // a File the same way.
        service.setDefinition(definition.toUri().toString());
        project.addInterface(service);
        // Saving gives the project a file, which appears as exported-project.xml in the archive.
        project.saveIn(folder.resolve("exported-project.xml").toFile());

        File archive = folder.resolve("exported.zip").toFile();
        Path moved = Files.createDirectories(folder.resolve("moved")).resolve("pets.yaml");
        XFileDialogs fileDialogs = UISupport.getFileDialogs();
        // The saveAs answers give the archive for Export; the open answers give the moved file for
        // Resolve.
        UISupport.setFileDialogs(answering(archive, moved.toFile()));
        try {
            Registries.getActionRegistry().performAction("ExportProjectAction", project, null);
            List<String> entries = new ArrayList<>();
            try (ZipFile zip = new ZipFile(archive)) {
                // Entry names are collected in archive order, and the check expects the project
                // file first, then the definition under resources/.
                zip.stream().map(ZipEntry::getName).forEach(entries::add);
            }
            assertEquals(List.of("exported-project.xml", "resources/pets.yaml"), entries);

            // The file is moved only after the export, so the archive holds it from its original
            // place and Resolve then finds it missing.
            Files.move(definition, moved);
            Registries.getActionRegistry().performAction("ResolveProjectAction", project, null);
            // Program.SHOWN_MESSAGES gathers the messages the program showed; Resolve must report
            // the service name with the old path.
            assertTrue(Program.SHOWN_MESSAGES.stream().anyMatch(message -> message.contains("Pets: Missing definition file "
                    + definition)), Program.SHOWN_MESSAGES.toString());
            // Comparing File objects checks that the service's definition now points at the moved
            // file.
            assertEquals(moved.toFile(), new File(URI.create(service.getDefinition())));
        } finally {
            UISupport.setFileDialogs(fileDialogs);
        }
    }

    /** File dialogs that name the archive to save and the file to open. */
    private static XFileDialogs answering(File saveAs, File open) {
        // The two directory methods return null; only the saveAs and open variants carry answers.
        return new XFileDialogs() {
            public File saveAs(Object action, String title, String extension, String fileType, File defaultFile) {
                return saveAs;
            }

            public File saveAs(Object action, String title) {
                return saveAs;
            }

            public File saveAsDirectory(Object action, String title, File defaultDirectory) {
                return null;
            }

            public File open(Object action, String title, String extension, String fileType, String current) {
                return open;
            }

            public File openFile(Object action, String title, Map<String, StringList> extensions, String fileType, String current) {
                return open;
            }

            public File openFile(Object action, String title, Map<String, StringList> extensions, File defaultDirectory,
                                 String selectedFilter) {
                return open;
            }

            public File openDirectory(Object action, String title, File defaultDirectory) {
                return null;
            }
        };
    }
}
