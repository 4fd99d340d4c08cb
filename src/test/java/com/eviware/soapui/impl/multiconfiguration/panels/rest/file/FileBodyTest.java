/*
 * Holds two tests on the file body of a REST multi-configuration step. The first serves "/upload"
 * from a loopback server that stores the raw request body and its Content-Type. It attaches a file
 * to a POST step after the step's message panel is built, saves and reloads the project, then
 * checks the attachment, the params rows and what the server got when the loaded test case runs.
 * The second adds two steps, attaches a file to the second, moves it up, removes the file through
 * a new controller and checks the reloaded first step. Both write into a JUnit temporary folder.
 */
package com.eviware.soapui.impl.multiconfiguration.panels.rest.file;

import com.eviware.soapui.Program;
import com.eviware.soapui.impl.multiconfiguration.panels.rest.RestRequestMessagePanel;
import com.eviware.soapui.impl.multiconfiguration.rest.RestMultiConfigurationTestStep;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestRequestInterface.HttpMethod;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.registry.MultiConfigurationTestStepFactory;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.sun.net.httpserver.HttpServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.swing.SwingUtilities;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

/**
 * A file chosen as the body of a REST API Connection step is attached to its request, kept through
 * save and reload (with the Content-Type row its panel adds), and sent as the body with the step's
 * content type to a local server. A moved step's file stays in its own config.
 */
class FileBodyTest {
    @Test
    void attachedFileIsSavedAndSentAsTheBody(@TempDir Path folder) throws Exception {
        Program.start();
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 0, 1, 2, (byte) 0xff};
        File file = Files.write(folder.resolve("logo.png"), bytes).toFile();
        // One-element arrays let the server's handler thread hand back the body and header, since
        // lambdas capture only effectively final locals.
        byte[][] received = new byte[1][];
        String[] contentType = new String[1];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/upload", exchange -> {
            received[0] = exchange.getRequestBody().readAllBytes();
            contentType[0] = exchange.getRequestHeaders().getFirst("Content-Type");
            // Status 204 with length -1 sends the answer with no response body.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        try {
            WsdlProjectPro project = Program.newProject("Uploads");
            RestService service = (RestService) project.addNewInterface("Files", "rest");
            // The endpoint is added on the service; the step gets no endpoint of its own in this
            // test.
            service.addEndpoint("http://127.0.0.1:" + server.getAddress().getPort());
            RestMethod method = service.addNewResource("Upload", "/upload").addNewMethod("Post file");
            method.setMethod(HttpMethod.POST);
            WsdlTestCase testCase = project.addNewTestSuite("Files").addNewTestCase("Upload");
            RestMultiConfigurationTestStep step = (RestMultiConfigurationTestStep) testCase.addTestStep(
                    MultiConfigurationTestStepFactory.createConfig(method, "Upload logo"));
            // The panel is built on the event thread and then dropped, before the file is added;
            // after reload the only params row expected is Content-Type=image/png.
            SwingUtilities.invokeAndWait(() -> new RestRequestMessagePanel(step));
            new AttachmentControllerImpl(step).addFile(file);
            project.saveIn(folder.resolve("uploads.xml").toFile());

            // Loading the saved file into a new project object means the checks below see only
            // what was written to disk.
            WsdlTestCase loaded = new WsdlProjectPro(folder.resolve("uploads.xml").toString())
                    .getTestSuiteAt(0).getTestCaseAt(0);
            AttachmentController controller = new AttachmentControllerImpl((RestMultiConfigurationTestStep) loaded.getTestStepAt(0));
            assertEquals("logo.png", controller.getFileAttachment().getName());
            // The attachment size must equal the byte count of the file written above.
            assertEquals(bytes.length, controller.getFileAttachment().getSize());
            // Each params row is rendered as name=value, so extra or renamed rows change the list
            // and fail the check.
            assertEquals(List.of("Content-Type=image/png"), ((RestMultiConfigurationTestStep) loaded.getTestStepAt(0))
                    .getParamsHolder().getParameters().stream().map(row -> row.getName() + "=" + row.getValue()).toList());
            TestStepResult result = loaded.run(null, false).getResults().get(0);
            // The step's messages are shown as the failure text if the run fails.
            assertNotEquals(TestStepResult.TestStepStatus.FAILED, result.getStatus(), Arrays.toString(result.getMessages()));
            // The body is compared byte for byte, so any change to it on the way to the server
            // fails the test.
            assertArrayEquals(bytes, received[0]);
            assertEquals("image/png", contentType[0]);
        } finally {
            server.stop(0);
        }
    }

    @Test
    void aMovedStepKeepsItsFileInItsOwnConfig(@TempDir Path folder) throws Exception {
        Program.start();
        File file = Files.write(folder.resolve("notes.txt"), new byte[]{1}).toFile();
        WsdlProjectPro project = Program.newProject("Moves");
        RestMethod method = ((RestService) project.addNewInterface("Files", "rest")).addNewResource("Upload", "/upload")
                .addNewMethod("Post file");
        method.setMethod(HttpMethod.POST);
        WsdlTestCase testCase = project.addNewTestSuite("Files").addNewTestCase("Upload");
        // A first step is added so the upload step starts at index 1 and has a place to move to.
        testCase.addTestStep(MultiConfigurationTestStepFactory.createConfig(method, "First"));
        RestMultiConfigurationTestStep step = (RestMultiConfigurationTestStep) testCase.addTestStep(
                MultiConfigurationTestStepFactory.createConfig(method, "Upload notes"));
        new AttachmentControllerImpl(step).addFile(file);
        // Moving index 1 by -1 puts "Upload notes" first, which the name check after reload
        // confirms.
        testCase.moveTestStep(1, -1);
        // The file is removed through a new controller after the move; the reloaded step must show
        // no attachment, so the removal has to reach the config the moved step carries.
        new AttachmentControllerImpl(step).removeFile();
        project.saveIn(folder.resolve("moves.xml").toFile());

        RestMultiConfigurationTestStep loaded = (RestMultiConfigurationTestStep) new WsdlProjectPro(
                folder.resolve("moves.xml").toString()).getTestSuiteAt(0).getTestCaseAt(0).getTestStepAt(0);
        assertEquals("Upload notes", loaded.getName());
        assertEquals(0, loaded.getHttpRequest().getAttachmentCount());
    }
}
