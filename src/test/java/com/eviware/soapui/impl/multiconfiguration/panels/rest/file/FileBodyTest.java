package com.eviware.soapui.impl.multiconfiguration.panels.rest.file;

import com.eviware.soapui.Program;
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

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

/**
 * A file chosen as the body of a REST API Connection step is attached to its request, kept through
 * save and reload, and sent as the body with the step's content type to a local server.
 */
class FileBodyTest {
    @Test
    void attachedFileIsSavedAndSentAsTheBody(@TempDir Path folder) throws Exception {
        Program.start();
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 0, 1, 2, (byte) 0xff};
        File file = Files.write(folder.resolve("logo.png"), bytes).toFile();
        byte[][] received = new byte[1][];
        String[] contentType = new String[1];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/upload", exchange -> {
            received[0] = exchange.getRequestBody().readAllBytes();
            contentType[0] = exchange.getRequestHeaders().getFirst("Content-Type");
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        try {
            WsdlProjectPro project = Program.newProject("Uploads");
            RestService service = (RestService) project.addNewInterface("Files", "rest");
            service.addEndpoint("http://127.0.0.1:" + server.getAddress().getPort());
            RestMethod method = service.addNewResource("Upload", "/upload").addNewMethod("Post file");
            method.setMethod(HttpMethod.POST);
            WsdlTestCase testCase = project.addNewTestSuite("Files").addNewTestCase("Upload");
            RestMultiConfigurationTestStep step = (RestMultiConfigurationTestStep) testCase.addTestStep(
                    MultiConfigurationTestStepFactory.createConfig(method, "Upload logo"));
            new AttachmentControllerImpl(step).addFile(file);
            project.saveIn(folder.resolve("uploads.xml").toFile());

            WsdlTestCase loaded = new WsdlProjectPro(folder.resolve("uploads.xml").toString())
                    .getTestSuiteAt(0).getTestCaseAt(0);
            AttachmentController controller = new AttachmentControllerImpl((RestMultiConfigurationTestStep) loaded.getTestStepAt(0));
            assertEquals("logo.png", controller.getFileAttachment().getName());
            assertEquals(bytes.length, controller.getFileAttachment().getSize());
            TestStepResult result = loaded.run(null, false).getResults().get(0);
            assertNotEquals(TestStepResult.TestStepStatus.FAILED, result.getStatus(), Arrays.toString(result.getMessages()));
            assertArrayEquals(bytes, received[0]);
            assertEquals("image/png", contentType[0]);
        } finally {
            server.stop(0);
        }
    }
}
