/*
 * Checks four reporting pieces by calling their classes directly. The project reporting panel must
 * build with a combo box whose first item is the COMMON report type. Jasper turns a project report
 * and a template from the test resources into a PDF. ReportTemplateGenerator must add a subreport
 * placeholder into a template's detail band. The Excel data sink must write a row into an .xlsx
 * file, read back with Apache POI. Each test builds its own new project.
 */
package com.eviware.soapui.reporting;

import com.eviware.soapui.Program;
import com.eviware.soapui.config.ReportLevelTypesConfig;
import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.config.ScopeTypeConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.panels.project.ProProjectReportingPanel;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestRunContext;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSinkTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.datasink.ExcelDataSink;
import com.eviware.soapui.impl.wsdl.teststeps.registry.DataSinkStepFactory;
import com.eviware.soapui.reporting.engine.jasper.GenerateJasperReport;
import com.eviware.soapui.reporting.engine.jasper.ReportTemplateGenerator;
import com.eviware.soapui.reporting.support.ReportTemplate;
import com.eviware.soapui.support.types.StringToStringMap;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.swing.JComboBox;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Behind their licence gates, checked through the classes: the Reporting dialog builds, Jasper
 * writes a report as PDF and the Excel data sink writes an .xlsx file.
 */
class ReportingLibrariesTest {
    @BeforeAll
    static void start() throws Exception {
        Program.start();
    }

    @Test
    void reportingDialogBuildsWithItsReportTypeChoice() throws Exception {
        ProProjectReportingPanel panel = new ProProjectReportingPanel(Program.newProject("Shop"));
        // Any combo box in the panel passes if it has items and its first item is the COMMON
        // constant itself, compared by identity.
        assertTrue(Program.find(panel, JComboBox.class).stream().anyMatch(combo -> combo.getItemCount() > 0
                && combo.getItemAt(0) == ReportTypeConfig.COMMON));
    }

    @Test
    void jasperWritesAPdf(@TempDir Path dir) throws Exception {
        WsdlProjectPro project = Program.newProject("Shop");
        ReportTemplate template = new ReportTemplate();
        template.setName("Title");
        template.setScope(ScopeTypeConfig.GLOBAL);
        template.setReportLevel(ReportLevelTypesConfig.MAINREPORT);
        template.setReportType(ReportTypeConfig.PROJECT);
        // The template text is the jrxml resource decoded with the platform default charset. A
        // missing resource throws NullPointerException here.
        template.setData(new String(getClass().getResourceAsStream("/reports/title.jrxml").readAllBytes()));

        // The report is written into the temporary folder as PDF, and the path of the written file
        // is returned.
        String file = GenerateJasperReport.generateJasperReport(new ModelItemReportProvider().getReport(project),
                template, "PDF", dir.toString());

        assertTrue(file.endsWith(".pdf"), file);
        // The first five bytes are read as text to check the %PDF signature that starts a PDF
        // file.
        assertTrue(new String(Files.readAllBytes(Path.of(file)), 0, 5).startsWith("%PDF"));
    }

    @Test
    void extendedReportGetsItsNewSubreportInTheDetailBand() throws Exception {
        WsdlProjectPro project = Program.newProject("Shop");
        ReportTemplate report = new ReportTemplate();
        report.setName("Orders");
        // The template has title, detail and summary bands; only the detail band holds a
        // placeholder, ${Summary}.
        report.setData("<jasperReport><title><band height=\"20\"></band></title>"
                + "<detail><band height=\"20\">${Summary}</band></detail>"
                + "<summary><band height=\"20\"></band></summary></jasperReport>");
        // Both subreports are registered, but only Summary is passed to the generator in the list
        // below. The test expects a ${Failures} placeholder to end up inside the detail band.
        report.addSubreports("Summary");
        report.addSubreports("Failures");

        ReportTemplateGenerator.generateReportTemplate(project, project, report, List.of("Summary"));

        String data = report.getData();
        // indexOf returns -1 when the text is missing, and -1 lies before the position of
        // <detail>. So a missing placeholder fails the first comparison.
        assertTrue(data.indexOf("${Failures}") > data.indexOf("<detail>")
                && data.indexOf("${Failures}") < data.indexOf("</detail>"), data);
    }

    @Test
    void excelSinkWritesAnXlsx(@TempDir Path dir) throws Exception {
        WsdlTestCase testCase = Program.newProject("Shop").addNewTestSuite("Orders").addNewTestCase("Each order");
        TestStepConfig config = TestStepConfig.Factory.newInstance();
        // The step is created from a config carrying the data sink factory's type, then switched
        // to the Excel sink.
        config.setType(DataSinkStepFactory.DATASINK_TYPE);
        config.setName("Save order");
        WsdlDataSinkTestStep sink = (WsdlDataSinkTestStep) testCase.addTestStep(config);
        sink.addProperty("orderId");
        sink.setDataSink(ExcelDataSink.TYPE);
        ExcelDataSink excel = (ExcelDataSink) sink.getDataSink();
        File out = dir.resolve("orders.xlsx").toFile();
        excel.setOutFileNamePropertySupport(out.getPath());
        // The sink is driven without running the test case; the run context is made from the sink
        // step itself.
        WsdlTestRunContext context = new WsdlTestRunContext(sink);
        StringToStringMap row = new StringToStringMap();
        row.put("orderId", "A-17");

        // prepare, save and finish are called in that order. The one saved row, orderId A-17, must
        // land in the first cell of the first row of the first sheet, so no header row may come
        // before it.
        excel.prepare(null, context);
        excel.save(null, context, row);
        excel.finish(null, context);

        // XSSFWorkbook reads the file as .xlsx, and try-with-resources closes the workbook
        // afterwards.
        try (Workbook workbook = new XSSFWorkbook(new FileInputStream(out))) {
            assertEquals("A-17", workbook.getSheetAt(0).getRow(0).getCell(0).getStringCellValue());
        }
    }
}
