/*
 * Serves a temporary folder through an embedded FTP server on a loopback port with one user, whose
 * home folder holds reports/orders.csv. An FTP step is pointed at that file and at a local target
 * folder, and its test case is run. The step must fail with a licence message, and the file must
 * not reach the local folder. The server is stopped in finally even if a check fails.
 */
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.Program;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCaseRunner;
import com.eviware.soapui.impl.wsdl.teststeps.registry.FTPTestStepFactory;
import com.eviware.soapui.model.testsuite.TestStepResult;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * An FTP step set to download from a local FTP server: its run checks the licence first, so
 * unlicensed it refuses and fetches nothing.
 */
class FTPStepRunTest {
    @BeforeAll
    static void start() throws Exception {
        Program.start();
    }

    @Test
    void ftpDownloadRefusesUnlicensed(@TempDir Path dir) throws Exception {
        // Creates served and served/reports together; served becomes the user's home, so the
        // step's server path /reports points at this folder.
        Path served = Files.createDirectories(dir.resolve("served/reports"));
        Files.writeString(served.resolve("orders.csv"), "id,total\n1,20\n");
        int port;
        // A socket on port 0 gets a free port from the system and is closed at once, leaving the
        // number for the FTP listener to bind.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        FtpServerFactory serverFactory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(port);
        serverFactory.addListener("default", listener.createListener());
        BaseUser user = new BaseUser();
        user.setName("tester");
        user.setPassword("secret");
        user.setHomeDirectory(dir.resolve("served").toString());
        // Saving the user in the server's user manager lets logins as tester with this password
        // succeed.
        serverFactory.getUserManager().save(user);
        FtpServer server = serverFactory.createServer();
        server.start();
        try {
            WsdlTestCase testCase = Program.newProject("Shop").addNewTestSuite("Files").addNewTestCase("Fetch report");
            FTPTestStep ftp = assertInstanceOf(FTPTestStep.class, testCase.addTestStep(FTPTestStepFactory.FTP_TYPE, "Get orders"));
            ftp.setHost("127.0.0.1");
            ftp.setPort(String.valueOf(port));
            ftp.setUser("tester");
            ftp.setPassword("secret");
            ftp.setServerPath("/reports");
            ftp.setFileName("orders.csv");
            // A download would land in the temporary root as orders.csv, which is the path the
            // last assertion checks is absent.
            ftp.setLocalPath(dir.toString());

            WsdlTestCaseRunner runner = testCase.run(null, false);

            TestStepResult result = runner.getResults().get(0);
            assertEquals(TestStepResult.TestStepStatus.FAILED, result.getStatus());
            assertTrue(Arrays.toString(result.getMessages()).contains("license"), Arrays.toString(result.getMessages()));
            assertFalse(Files.exists(dir.resolve("orders.csv")));
        } finally {
            server.stop();
        }
    }
}
