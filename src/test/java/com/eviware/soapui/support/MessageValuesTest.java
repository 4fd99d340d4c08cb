/*
 * Checks three paths on a new project in one test. First it invokes the single event handler found
 * for each of two handler types, passing an empty context. Next it swaps the program's file
 * dialogs for one that records the extension filters the import action offers and picks no file,
 * then puts the originals back. Last it imports a text file that is no project and looks for that
 * file's path among the messages the program has shown.
 */
package com.eviware.soapui.support;

import com.eviware.soapui.Program;
import com.eviware.soapui.eventhandlers.SoapUIEventHandler;
import com.eviware.soapui.impl.actions.ProImportWsdlProjectAction;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.support.types.StringList;
import com.eviware.soapui.support.types.StringToObjectMap;
import com.eviware.x.dialogs.XFileDialogs;
import com.eviware.x.impl.swing.SwingFileDialogs;
import com.welvitro.ready.core.ApplicationEnvironment;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.swing.filechooser.FileNameExtensionFilter;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The message values the code uses as data exist: a new project's event handler scripts run
 * cleanly, File > Import Project's chooser lists a saved project file, and the message about a
 * file that is no project names the file.
 */
class MessageValuesTest {
    @BeforeAll
    static void start() throws Exception {
        Program.start();
    }

    @Test
    void valuesUsedAsDataWork(@TempDir Path dir) throws Exception {
        WsdlProjectPro project = Program.newProject("Shop");
        for (String type : new String[]{"RequestFilter.filterRequest", "TestRunListener.afterStep"}) {
            SoapUIEventHandler[] handlers = project.getEventHandlers(type);
            // Exactly one handler per type, with the type as the message so a failure names it.
            assertEquals(1, handlers.length, type);
            handlers[0].invoke(new StringToObjectMap());
        }

        File saved = dir.resolve("Shop-project.xml").toFile();
        project.saveIn(saved);
        Map<String, StringList> filters = new HashMap<>();
        XFileDialogs fileDialogs = UISupport.getFileDialogs();
        // Only openFile is overridden: it records each filter's name and extensions and returns
        // null, so no file is chosen.
        UISupport.setFileDialogs(new SwingFileDialogs(null) {
            @Override
            public File openFile(Object action, String title, Map<String, StringList> extensions, File defaultDirectory,
                                 String selectedFilter) {
                filters.putAll(extensions);
                return null;
            }
        });
        // finally restores the original dialogs even if perform throws, so later tests use the
        // real ones.
        try {
            new ProImportWsdlProjectAction().perform(ApplicationEnvironment.getWorkspace(), null);
        } finally {
            UISupport.setFileDialogs(fileDialogs);
        }
        // Each recorded filter is rebuilt as a Swing extension filter, and at least one must
        // accept the saved file. A leading dot is stripped from each extension because that filter
        // takes bare extensions; for example .xml becomes xml, which accepts Shop-project.xml.
        assertTrue(filters.entrySet().stream().anyMatch(filter -> new FileNameExtensionFilter(filter.getKey(),
                filter.getValue().stream().map(extension -> extension.replaceFirst("^\\.", "")).toArray(String[]::new))
                .accept(saved)), filters.toString());

        File broken = dir.resolve("notes.xml").toFile();
        Files.writeString(broken.toPath(), "not a project");
        // The file holds plain text rather than project XML, and a shown message must contain its
        // absolute path.
        new ProImportWsdlProjectAction().perform(ApplicationEnvironment.getWorkspace(), broken.getPath());
        assertTrue(Program.SHOWN_MESSAGES.stream().anyMatch(message -> message.contains(broken.getAbsolutePath())),
                Program.SHOWN_MESSAGES.toString());
    }
}
