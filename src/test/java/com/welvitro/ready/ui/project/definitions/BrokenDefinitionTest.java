/*
 * Feeds broken definition files from src/test/resources/definitions to the definition classes and
 * checks how each failure is reported. Broken WSDL and OpenAPI files raise
 * InvalidDefinitionException carrying the parser's text. A missing file given to the automatic
 * definition raises UnsupportedDefinitionException. None of these three leaves an interface in the
 * project. A WADL whose method can't be taken in must make createProject return false, leave no
 * workspace project of that name and add exactly one shown message.
 */
package com.welvitro.ready.ui.project.definitions;

import com.eviware.soapui.Program;
import com.eviware.soapui.impl.actions.UnsupportedDefinitionException;
import com.eviware.soapui.impl.support.definition.support.InvalidDefinitionException;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.welvitro.ready.core.ApplicationEnvironment;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import javax.swing.SwingUtilities;
import java.io.File;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * A broken definition is reported with its parser's message; a missing one ends the automatic import with an error; a WADL
 * with a method that can't be taken in makes no project.
 */
class BrokenDefinitionTest {
    @BeforeAll
    static void start() throws Exception {
        Program.start();
    }

    private static String file(String name) {
        // The path is relative to the working directory, so the tests must run from the project
        // root.
        return new File("src/test/resources/definitions/" + name).getAbsolutePath();
    }

    @Test
    void brokenWsdlAndOpenApiFilesShowTheirParsersMessage() throws Exception {
        WsdlProjectPro project = Program.newProject("Broken");
        InvalidDefinitionException wsdl = assertThrows(InvalidDefinitionException.class,
                () -> new WsdlDefinition().addApiToProject(project, file("broken.wsdl")));
        assertTrue(wsdl.getMessage().contains("must be terminated by the matching end-tag"), wsdl.getMessage());
        InvalidDefinitionException openApi = assertThrows(InvalidDefinitionException.class,
                () -> new SwaggerDefinition().addApiToProject(project, file("broken-openapi.yaml")));
        assertTrue(openApi.getMessage().contains("expected ',' or '}'"), openApi.getMessage());
        UnsupportedDefinitionException missing = assertThrows(UnsupportedDefinitionException.class,
                () -> new DefineAutomaticallyDefinition().addApiToProject(project, file("missing.yaml")));
        assertTrue(missing.getMessage().startsWith("Couldn't parse the format of the definition"), missing.getMessage());
        // All three failures use one project, so zero interfaces shows that none of them left a
        // partial API behind.
        assertEquals(0, project.getInterfaceCount());
    }

    @Test
    void aWadlWithAMethodThatCanNotBeTakenInMakesNoProjectAndIsReportedOnce() throws Exception {
        WadlDefinition wadl = new WadlDefinition();
        // The options panel is requested before createProject, with the key "BrokenWadl", the same
        // call order GenerateFromDefinitionTest uses.
        wadl.getOptionsPanel("BrokenWadl", 0);
        // The message count is taken before the import so the check afterwards is relative. "shown
        // + 1" means one message for the failed WADL, not one per problem.
        int shown = Program.SHOWN_MESSAGES.size();
        boolean[] created = new boolean[1];
        // The one-element array lets the lambda hand back the result, since a captured local must
        // be effectively final; createProject runs on the event thread.
        SwingUtilities.invokeAndWait(() -> created[0] = wadl.createProject("WebDAV", file("webdav.wadl")));
        assertFalse(created[0]);
        assertNull(ApplicationEnvironment.getWorkspace().getProjectByName("WebDAV"));
        assertEquals(shown + 1, Program.SHOWN_MESSAGES.size());
    }
}
