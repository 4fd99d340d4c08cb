/*
 * Saves projects in composite form, where a project is written as a folder holding files such as
 * settings.xml, and checks what lands on disk and what reloads. In the first two tests the file
 * dialogs are replaced by a stub that returns a fixed folder under a JUnit temporary directory,
 * and the previous dialogs are restored in finally. The tests cover the number of prompts over two
 * saves, Save As and reload, the order file for an interface's operations, XML report templates,
 * and a report placed by its type whose change of type cannot be written.
 */
package com.eviware.soapui.impl.wsdl;

import com.eviware.soapui.Program;
import com.eviware.soapui.config.ReportLevelTypesConfig;
import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.config.ScopeTypeConfig;
import com.eviware.soapui.config.XmlTemplatesTypeConfig;
import com.eviware.soapui.model.project.ProjectFactoryRegistry;
import com.eviware.soapui.model.project.SaveStatus;
import com.eviware.soapui.reporting.engine.jasper.SoapUIJasperReportManager;
import com.eviware.soapui.reporting.support.ReportTemplate;
import com.eviware.soapui.support.UISupport;
import com.eviware.x.dialogs.XFileDialogs;
import com.eviware.x.impl.swing.SwingFileDialogs;
import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * A project made composite before its first save asks for its folder once and saves there again
 * without asking; Save As writes it to the new folder, from which it reloads.
 */
class CompositeProjectSaveTest {
    @BeforeAll
    static void start() throws Exception {
        Program.start();
    }

    @Test
    void compositeProjectSavesWhereAsked(@TempDir Path dir) throws Exception {
        // The folder the stubbed dialog returns; it does not exist before the first save.
        File chosen = dir.resolve("Shop").toFile();
        // Counts save-as prompts, which must stay at one over two saves.
        AtomicInteger asked = new AtomicInteger();
        XFileDialogs fileDialogs = UISupport.getFileDialogs();
        UISupport.setFileDialogs(new SwingFileDialogs(null) {
            @Override
            public File saveAs(Object action, String title, String extension, String fileType, File defaultFile) {
                asked.incrementAndGet();
                return chosen;
            }
        });
        try {
            WsdlProjectPro project = Program.newProject("Shop");
            project.addNewTestSuite("Orders").addNewTestCase("Each order");
            // The project is made composite before it is ever saved, so the first save has no path
            // and must ask for one.
            project.setComposite(true);
            // The first save asks and writes to the chosen folder; the second reuses that path, so
            // asked stays at 1.
            assertEquals(SaveStatus.SUCCESS, project.save());
            assertEquals(SaveStatus.SUCCESS, project.save());
            assertEquals(1, asked.get());
            // A settings.xml file inside the chosen folder shows the project was written as a
            // folder, not as a single file.
            assertTrue(new File(chosen, "settings.xml").isFile());

            File moved = dir.resolve("Shop moved").toFile();
            // saveAs takes the path directly, so the stub is not called again, and the project's
            // path follows the new folder.
            assertEquals(SaveStatus.SUCCESS, project.saveAs(moved.getPath()));
            assertEquals(moved.getAbsolutePath(), project.getPath());
            assertTrue(new File(moved, "settings.xml").isFile());

            // Reloads from the new folder through the wsdl project factory; the composite flag,
            // the suite and the case must all come back.
            WsdlProjectPro reloaded = (WsdlProjectPro) ProjectFactoryRegistry.getProjectFactory("wsdl")
                    .createNew(moved.getPath());
            assertTrue(reloaded.isComposite());
            assertNotNull(reloaded.getTestSuiteByName("Orders").getTestCaseByName("Each order"));
        } finally {
            UISupport.setFileDialogs(fileDialogs);
        }
    }

    @Test
    void operationOrderSurvivesCompositeReload(@TempDir Path dir) throws Exception {
        File chosen = dir.resolve("Shop").toFile();
        XFileDialogs fileDialogs = UISupport.getFileDialogs();
        UISupport.setFileDialogs(new SwingFileDialogs(null) {
            @Override
            public File saveAs(Object action, String title, String extension, String fileType, File defaultFile) {
                return chosen;
            }
        });
        try {
            WsdlProjectPro project = Program.newProject("Shop");
            // Sell is added before Buy, the reverse of alphabetical order, so a reload that sorted
            // by name would change it.
            WsdlInterface iface = (WsdlInterface) project.addNewInterface("Shop SOAP", "wsdl");
            iface.addNewOperation("Sell");
            iface.addNewOperation("Buy");
            project.setComposite(true);
            assertEquals(SaveStatus.SUCCESS, project.save());

            // The interface folder's name replaces the space in "Shop SOAP" with a hyphen, and
            // element.order lists the operation files one per line in the order they were added.
            assertEquals(List.of("Sell.xml", "Buy.xml"),
                    Files.readAllLines(chosen.toPath().resolve("Shop-SOAP").resolve("element.order")));
            WsdlProjectPro reloaded = (WsdlProjectPro) ProjectFactoryRegistry.getProjectFactory("wsdl")
                    .createNew(chosen.getPath());
            WsdlInterface reloadedIface = (WsdlInterface) reloaded.getInterfaceByName("Shop SOAP");
            // After the reload Sell must be at index 0 and Buy at 1, as in element.order.
            assertEquals("Sell", reloadedIface.getOperationAt(0).getName());
            assertEquals("Buy", reloadedIface.getOperationAt(1).getName());
        } finally {
            UISupport.setFileDialogs(fileDialogs);
        }
    }

    @Test
    void compositeProjectWritesItsXmlTemplates(@TempDir Path dir) throws Exception {
        WsdlProjectPro project = Program.newProject("Shop");
        // Adds a reporting XML template with one property, Footer, whose value is a band fragment.
        XmlTemplatesTypeConfig template = project.getReporting().getXmlTemplatesConfig().addNewTemplates();
        template.addNewProperty().setName("Footer");
        template.getProperty().setValue("<band height=\"20\"/>");
        project.setComposite(true);
        File folder = dir.resolve("Shop").toFile();

        // saveAs gets the folder directly, so this test needs no dialog stub.
        assertEquals(SaveStatus.SUCCESS, project.saveAs(folder.getPath()));

        // The property is written to reports/templates/Footer.xml with its value; the file is
        // trimmed before comparing, so whitespace around the value does not count.
        File saved = new File(folder, "reports/templates/Footer.xml");
        assertTrue(saved.isFile(), saved.getPath());
        assertEquals("<band height=\"20\"/>", Files.readString(saved.toPath()).trim());
    }

    @Test
    void compositeReportGoesToItsTypesFolderAndAFailedTypeChangeKeepsIt(@TempDir Path dir) throws Exception {
        WsdlProjectPro project = Program.newProject("Scans");
        ReportTemplate report = new ReportTemplate();
        report.setName("Findings");
        // A main-level security test case report at project scope; its type decides the subfolder,
        // which is security here.
        report.setReportLevel(ReportLevelTypesConfig.MAINREPORT);
        report.setReportType(ReportTypeConfig.SECURITYTESTCASE);
        report.setScope(ScopeTypeConfig.PROJECT);
        report.setData("<jasperReport/>");
        project.addReport(report);
        project.setComposite(true);
        File folder = dir.resolve("Scans").toFile();
        assertEquals(SaveStatus.SUCCESS, project.saveAs(folder.getPath()));
        // The report data lands in reports/reports/<type>/<name>.jrxml.
        File saved = new File(folder, "reports/reports/security/Findings.jrxml");
        assertTrue(saved.isFile(), saved.getPath());

        // old is a copy that keeps the previous type, SECURITYTESTCASE, while retyped moves to
        // TESTCASE; fixCompositeReport is given both.
        ReportTemplate retyped = SoapUIJasperReportManager.getInstance().getReportsForProject(project).get("Findings");
        ReportTemplate old = new ReportTemplate(retyped);
        retyped.setReportType(ReportTypeConfig.TESTCASE);
        // The testcase type folder is removed before the move, and afterwards the report's file in
        // the security folder must still be there.
        FileUtils.deleteDirectory(new File(folder, "reports/reports/testcase"));
        SoapUIJasperReportManager.getInstance().fixCompositeReport(project, retyped, old);

        assertTrue(saved.isFile(), "a type change that can't be written keeps the report's files");
    }
}
