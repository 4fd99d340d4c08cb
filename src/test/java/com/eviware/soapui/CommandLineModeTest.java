/*
 * Starts ProStarter with the -c flag in a separate JVM on the test's own class path. The child's
 * combined output goes to a temporary file, and the test checks that the process ended within 90
 * seconds, exited with 1 and printed the reason naming NO_LICENSE.
 */
package com.eviware.soapui;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The command-line mode started without a licence source tells why it stops and exits with 1. */
class CommandLineModeTest {
    @Test
    void commandLineWithoutLicenceSourceStopsWithItsReason(@TempDir Path dir) throws Exception {
        File output = dir.resolve("output.txt").toFile();
        // The running JVM's java.home and class path give the child the same Java and classes.
        // Merging stderr into stdout puts every message into the one file that each assertion
        // shows on failure.
        Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), ProStarter.class.getName(), "-c")
                .redirectErrorStream(true).redirectOutput(output).start();
        boolean ended = process.waitFor(90, TimeUnit.SECONDS);
        // The forced kill stops a child that outlived the wait, so it is not left running after
        // the test; a process that already ended is not affected.
        process.destroyForcibly();
        String printed = Files.readString(output.toPath());
        assertTrue(ended, printed);
        // exitValue is read only after the ended check, because it throws for a process that has
        // not terminated.
        assertEquals(1, process.exitValue(), printed);
        assertTrue(printed.contains("Command-line mode stops: Unsupported license source: NO_LICENSE"), printed);
    }
}
