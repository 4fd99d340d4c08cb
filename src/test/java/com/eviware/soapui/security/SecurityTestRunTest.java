/*
 * Drives security tests built on a REST project with one resource, a test step for it and a
 * security test on that step. The first test holds a boundary scan and a sensitive-files scan and
 * sends them to an in-process HTTP server on a free loopback port. The server records each request
 * path in a thread-safe list, and the assertions compare that list with the values each scan sent.
 * Swing work runs on the event thread through invokeAndWait, and a run listener collects each
 * scan's result in the order the scans finish. The second test needs no server: it edits the
 * sensitive-files scan through its configuration dialog, removing a row from a sorted table.
 */
package com.eviware.soapui.security;

import com.eviware.soapui.Program;
import com.eviware.soapui.config.RestServiceConfig;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.rest.support.RestParamsPropertyHolder.ParameterStyle;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.RestTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.registry.RestRequestStepFactory;
import com.eviware.soapui.model.security.SecurityScan;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.reports.security.SecurityTestStepOverviewSubReport;
import com.eviware.soapui.reporting.reports.support.ExportableJRBeanCollectionDataSource;
import com.eviware.soapui.reporting.reports.support.SecurityScanResultWrapper;
import com.eviware.soapui.reporting.reports.support.SecurityTestStepResultWrapper;
import com.eviware.soapui.security.assertion.SensitiveFilesHttpStatusCodeAssertion;
import com.eviware.soapui.security.panels.SecurityTestDesktopPanel;
import com.eviware.soapui.security.result.SecurityResult.ResultStatus;
import com.eviware.soapui.security.result.SecurityScanResult;
import com.eviware.soapui.security.scan.AbstractSecurityScanWithProperties;
import com.eviware.soapui.security.scan.SensitiveFileSecurityScan;
import com.eviware.soapui.security.support.SecurityTestRunListener;
import com.eviware.soapui.security.ui.ProSecurityConfigurationDialog;
import com.eviware.soapui.security.ui.SecurityConfigurationDialog;
import com.eviware.soapui.security.ui.SensitiveFilesTableModel;
import com.eviware.soapui.support.DateUtil;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.types.StringToObjectMap;
import com.sun.net.httpserver.HttpServer;
import com.welvitro.ready.core.ApplicationEnvironment;
import org.jdesktop.swingx.JXTable;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * A security test opens in its panel, its scans are configured in the program's dialog, and a run sends the
 * REST step's request with each scan's values to a local server and checks the answers with the scans' assertions.
 */
class SecurityTestRunTest {
    /**
     * Started only in the first test; it stays null in the second, which the after-each hook
     * checks.
     */
    private HttpServer server;
    /**
     * Copy-on-write because the server's handler thread appends paths while the test thread reads
     * the list and prints it.
     */
    private final List<String> paths = new CopyOnWriteArrayList<>();

    @BeforeAll
    static void start() throws Exception {
        Program.start();
    }

    @AfterEach
    void stopServer() {
        // Null for a test that never started a server; stop(0) releases the port at once.
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    void scansRunOnTheirStepAndReportTheirResults() throws Exception {
        // Port 0 asks the OS for a free port; the real port is read back through getAddress when
        // the endpoint is set.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            paths.add(exchange.getRequestURI().getPath());
            // A length of -1 sends the headers with no body, and every path gets status 200, so
            // answers differ only by the path requested.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();

        WsdlProjectPro project = (WsdlProjectPro) ApplicationEnvironment.getWorkspace().createProject("Secure shop", null);
        RestService service = new RestService(RestServiceConfig.Factory.newInstance(), project);
        service.setName("Pets");
        project.addInterface(service);
        RestRequest request = service.addNewResource("Pets", "/pets/{id}").addNewMethod("Get pet").addNewRequest("Request 1");
        request.setEndpoint("http://127.0.0.1:" + server.getAddress().getPort());
        // TEMPLATE style places the value into {id} in the resource path, so the plain request
        // with id 7 goes to /pets/7.
        request.addProperty("id").setStyle(ParameterStyle.TEMPLATE);
        request.setPropertyValue("id", "7");
        WsdlTestCase testCase = project.addNewTestSuite("Pets").addNewTestCase("Get a pet");
        RestTestRequestStep step = (RestTestRequestStep) testCase.addTestStep(RestRequestStepFactory.createConfig(request, "Get pet"));
        ProSecurityTest securityTest = (ProSecurityTest) testCase.addNewSecurityTest("Scan pets");

        SecurityScan boundary = securityTest.addSecurityScan(step, "Boundary Scan");
        ((AbstractSecurityScanWithProperties) boundary).getParameterHolder().addParameter("id", "id", null);
        SensitiveFileSecurityScan files = (SensitiveFileSecurityScan) securityTest.addSecurityScan(step, "Sensitive Files Exposure");
        // The scan gets a one-entry list wrapped in a mutable ArrayList; the server later sees
        // this file as the path /.git/config.
        files.setSensitiveFiles(new ArrayList<>(List.of(new SensitiveFileSecurityScan.SensitiveFile(".git/config", "Git settings"))));
        // Only the sensitive-files scan gets an assertion; the boundary scan gets none, and its
        // result is expected to be MISSING_ASSERTIONS.
        files.addAssertion(SensitiveFilesHttpStatusCodeAssertion.LABEL);
        // invokeAndWait blocks until the block finishes on the event thread and rethrows a failure
        // from it, wrapped, on the test thread.
        SwingUtilities.invokeAndWait(() -> {
            SecurityTestDesktopPanel panel = assertInstanceOf(SecurityTestDesktopPanel.class, UISupport.showDesktopPanel(securityTest));
            // The dialog is built only to check its class and is then disposed, so no window is
            // left open.
            assertInstanceOf(ProSecurityConfigurationDialog.class, SecurityTest.getSecurityScanRegistry()
                    .getConfigurationDialogBuilder().buildSecurityScanConfigurationDialog(boundary)).dispose();
            panel.refreshTree();
        });

        List<SecurityScanResult> results = new ArrayList<>();
        // Results arrive in scan order: the boundary scan at index 0 and the sensitive-files scan
        // at index 1, as the assertions below expect.
        securityTest.addSecurityTestRunListener(new SecurityTestRunListener() {
            @Override
            public void afterSecurityScan(TestCaseRunner runner, SecurityTestRunContext context, SecurityScanResult result) {
                results.add(result);
            }
        });
        SecurityTestRunner runner = securityTest.run(new StringToObjectMap(), false);

        // The message joins the runner's status, its reason and the recorded paths, so a run that
        // stopped early shows why and what reached the server.
        assertEquals(2, results.size(), runner.getStatus() + " " + runner.getReason() + " " + paths);
        assertEquals(ResultStatus.MISSING_ASSERTIONS, results.get(0).getStatus());
        // Five requests for the boundary scan; among their paths are the plain value 7, -1 and
        // 2147483648, which is one past the largest int.
        assertEquals(5, results.get(0).getSecurityRequestResultList().size());
        assertTrue(paths.containsAll(List.of("/pets/7", "/pets/-1", "/pets/2147483648")), paths.toString());
        // The server answers 200 on every path, including /.git/config, and the status-code
        // assertion is expected to fail this scan and record one issue.
        assertEquals(ResultStatus.FAILED, results.get(1).getStatus());
        assertTrue(paths.contains("/.git/config"), paths.toString());
        assertEquals(1, securityTest.getSecurityIssues().get("Sensitive Files Exposure").size());
        // After the run, the step's path still holds the {id} template rather than a value one of
        // the scans put in.
        assertEquals("/pets/{id}", step.getTestRequest().getPath());

        // Picks the step-overview sub-report by its type; orElseThrow fails the test if there is
        // none.
        SubReport overview = Arrays.stream(securityTest.getModelItemReport().getSubReports())
                .filter(subReport -> subReport instanceof SecurityTestStepOverviewSubReport).findFirst().orElseThrow();
        SecurityTestStepResultWrapper stepRow = (SecurityTestStepResultWrapper) ((ExportableJRBeanCollectionDataSource<?>)
                ((SecurityTestStepOverviewSubReport) overview).getJRDataSource()).getRow(0);
        SecurityScanResultWrapper scanRow = stepRow.getSecurityScanResults().getRow(0);
        // The first scan row's start must equal the first result's time stamp, formatted with
        // milliseconds.
        assertEquals(DateUtil.formatSimpleWithMillis(new Date(results.get(0).getTimeStamp())), scanRow.getStart());
    }

    @Test
    void removingAFileFromTheSortedListRemovesTheSelectedFile() throws Exception {
        WsdlProjectPro project = Program.newProject("Probed shop");
        RestService service = new RestService(RestServiceConfig.Factory.newInstance(), project);
        service.setName("Pets");
        project.addInterface(service);
        RestRequest request = service.addNewResource("Pets", "/pets").addNewMethod("Get pets").addNewRequest("Request 1");
        WsdlTestCase testCase = project.addNewTestSuite("Pets").addNewTestCase("Get pets");
        RestTestRequestStep step = (RestTestRequestStep) testCase.addTestStep(RestRequestStepFactory.createConfig(request, "Get pets"));
        SensitiveFileSecurityScan files = (SensitiveFileSecurityScan) testCase.addNewSecurityTest("Probe pets")
                .addSecurityScan(step, "Sensitive Files Exposure");
        // Two files, with web.xml first in insertion order and therefore model row 0.
        files.setSensitiveFiles(new ArrayList<>(List.of(new SensitiveFileSecurityScan.SensitiveFile("web.xml", "Servlet settings"),
                new SensitiveFileSecurityScan.SensitiveFile(".git/config", "Git settings"))));

        SwingUtilities.invokeAndWait(() -> {
            SecurityConfigurationDialog dialog = SecurityTest.getSecurityScanRegistry().getConfigurationDialogBuilder()
                    .buildSecurityScanConfigurationDialog(files);
            JXTable table = Program.find(dialog, JXTable.class).stream()
                    .filter(found -> found.getModel() instanceof SensitiveFilesTableModel).findFirst().orElseThrow();
            // sorted by file, .git/config is the first row the user sees
            table.toggleSortOrder(0);
            // After the sort, view row 0 is .git/config while model row 0 is still web.xml, so the
            // expected result holds only if removal acts on the file in the selected view row.
            table.setRowSelectionInterval(0, 0);
            // The remove button is found by its tooltip and the OK button by its label; the scan's
            // file list is read only after OK is clicked.
            Program.find(dialog, AbstractButton.class).stream()
                    .filter(button -> "Removes the file from this scan".equals(button.getToolTipText())).findFirst().orElseThrow().doClick();
            Program.find(dialog, AbstractButton.class).stream()
                    .filter(button -> "OK".equals(button.getText())).findFirst().orElseThrow().doClick();
            dialog.dispose();
        });

        // Only web.xml remains, so the selected .git/config is the file that was removed.
        assertEquals(List.of("web.xml"), files.getSensitiveFiles().stream().map(SensitiveFileSecurityScan.SensitiveFile::getFile).toList());
    }
}
