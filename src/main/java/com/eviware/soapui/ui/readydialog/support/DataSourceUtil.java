/*
 * Configures data source test steps from a directory, a CSV file or an Excel workbook, reads
 * property names from the file's first row, and wires the data source into a test case.
 * importDataSourcePropertiesNames picks the source type by file extension, sets it on the step and
 * then reads the header names; initDataSourceByFileExtension does the same without reading. The
 * remaining helpers run a data source through a mock runner, move it ahead of a named step and add
 * a loop step that points back to it. Those helpers cast the step to DataSourceContainer to reach
 * its test case.
 */
package com.eviware.soapui.ui.readydialog.support;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.panels.support.MockTestRunContext;
import com.eviware.soapui.impl.wsdl.panels.support.MockTestRunner;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSourceLoopTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSourceTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataSourceContainer;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DirectoryDataSource;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.ExcelDataSource;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.ExcelPropertiesExtractor;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.FileDataSource;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestStepRegistry;
import com.eviware.soapui.support.StringUtils;
import com.welvitro.ready.core.Logging;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;
import org.apache.commons.io.FilenameUtils;

public class DataSourceUtil {

    private static final String CSV = "csv";
    private static final String XLS = "xls";
    private static final String XLSX = "xlsx";

    /**
     * Each init method sets the type first, because the cast that follows relies on getDataSource
     * then returning a source of that type.
     */
    public void initDirectorySource(WsdlDataSourceTestStep wsdlDataSourceTestStep, String directoryPath) {
        wsdlDataSourceTestStep.setDataSource("Directory");
        DirectoryDataSource dataSource = (DirectoryDataSource) wsdlDataSourceTestStep.getDataSource();
        dataSource.setFilter("*txt");
        dataSource.setFileName(directoryPath);
        dataSource.setEncoding(StandardCharsets.UTF_8.name());
        dataSource.setDirectory(directoryPath);
    }


    public static void initExcelDataSource(WsdlDataSourceTestStep dataSourceStep, String excelFilePath) {
        dataSourceStep.setDataSource("Excel");
        ExcelDataSource ex = (ExcelDataSource) dataSourceStep.getDataSource();
        // Data starts at A2, below the header row that setPropertiesFromXls reads from A1.
        ex.setStartCell("A2");
        ex.setFileName(excelFilePath);
        ex.setWorksheet("");
    }


    private static void initFileDataSource(WsdlDataSourceTestStep dataSourceTestStep, String filePath) {
        dataSourceTestStep.setDataSource("File");
        FileDataSource fileSource = (FileDataSource) dataSourceTestStep.getDataSource();
        fileSource.setFileName(filePath);
        // Comma separated, trimmed, unquoted UTF-8; the header read in setPropertiesFromCsv uses
        // its own format and the default charset.
        fileSource.setSeparator(",");
        fileSource.setTrim(true);
        fileSource.setQuoted(false);
        fileSource.setCharset(StandardCharsets.UTF_8.name());
    }

    private static List<String> setPropertiesFromXls(String excelFilePath) throws Exception{
        List <String> properties = new ArrayList<String>();
        // Names are parsed starting at A1 with an empty worksheet name; parse failures propagate
        // to the caller.
        properties.addAll(new ExcelPropertiesExtractor(new File(excelFilePath)).parse("","A1"));
        return properties;
    }


    public static void exportPropertiesValues(WsdlDataSourceTestStep dataSourceStep) throws Exception {
        MockTestRunner mockRunner = new MockTestRunner(((DataSourceContainer) dataSourceStep).getTestCase());
        MockTestRunContext mockContext = new MockTestRunContext(mockRunner, dataSourceStep);
        try {
            // Steps through every row until next returns false; finish runs even if prepare or
            // next throws.
            dataSourceStep.prepare(mockRunner, mockContext);

            while (dataSourceStep.next(mockRunner, mockContext)) {
            }
        } finally {
            dataSourceStep.finish(mockRunner, mockContext);
        }
    }


    public static void moveDataSourceBeforeTestStep(WsdlDataSourceTestStep dataSourceTestStep, String requestName) {
        int oldIndex = ((DataSourceContainer) dataSourceTestStep).getTestCase().getTestStepIndexByName(dataSourceTestStep.getName());
        int newIndex = ((DataSourceContainer) dataSourceTestStep).getTestCase().getTestStepIndexByName(requestName);
        int offset = newIndex - oldIndex;
        //offset needed to be corrected
        if (offset > 0) {
            // Taking the step out from above the request shifts the request up by one. A data
            // source at 1 and a request at 4 give offset 3, reduced to 2, which lands the step at
            // index 3, just ahead of the request. Moving upward needs no change: 5 and 2 give -3.
            offset--;
        }
        ((DataSourceContainer) dataSourceTestStep).getTestCase().moveTestStep(oldIndex, offset);
    }

    public static WsdlDataSourceLoopTestStep createAndConfigureDataSourceLoopTestStep(WsdlDataSourceTestStep dataSourceTestStep, String requestName) {
        // A null step name from the factory means nothing is added and null is returned.
        WsdlTestStepFactory factory = WsdlTestStepRegistry.getInstance().getFactory("datasourceloop");
        String name = factory.getTestStepName();
        if (name != null) {
            TestStepConfig newTestStepConfig = factory.createNewTestStep(((DataSourceContainer) dataSourceTestStep).getTestCase(), name);
            WsdlDataSourceLoopTestStep step = (WsdlDataSourceLoopTestStep) ((DataSourceContainer) dataSourceTestStep).getTestCase().addTestStep(newTestStepConfig);
            // The loop step refers to the data source and the target request by name, not by
            // object.
            step.setDataSourceStep(dataSourceTestStep.getName());
            step.setTargetStep(requestName);
            return step;
        }

        return null;
    }

    private static List <String> setPropertiesFromCsv(String file) throws Exception{
        try {
            List <String> propertiesList = new ArrayList<String>();
            // Double quotes group cells and empty lines are skipped; the file is read with the
            // platform default charset.
            CSVFormat format = CSVFormat.newFormat(',');
            format = format.withQuote('"');
            format = format.withRecordSeparator("\r\n");
            format = format.withIgnoreEmptyLines(true);
            try (CSVParser parser = CSVParser.parse(new File(file), Charset.defaultCharset(), format)) {
                final int rowFromForm = 0;
                final List<CSVRecord> readAll = parser.getRecords();
                // Only the first record is used; an empty file makes get(0) throw, and that
                // exception is logged and rethrown.
                final CSVRecord line = readAll.get(rowFromForm);
                for (String cell : line) {
                    // Blank cells keep their position so the names line up with the header columns.
                    if (StringUtils.hasContent(cell)) {
                        cell = cell.trim();
                        propertiesList.add(cell);
                    } else {
                        propertiesList.add("");
                    }
                }
                // Trailing blank cells are dropped while inner blanks stay: a header of id, name,,
                // gives [id, name].
                while (!propertiesList.isEmpty() && propertiesList.get(propertiesList.size() - 1).isEmpty()) {
                    propertiesList.remove(propertiesList.size() - 1);
                }
            } catch (Exception e) {
                Logging.logError(e);
                throw e;
            }
            return propertiesList;
        }catch (Exception e){
            throw e;
        }

    }



    public static List <String> importDataSourcePropertiesNames(WsdlDataSourceTestStep dataSourceTestStep, String filePath) throws Exception{
        List <String> propertiesNames;
        String fileExtension = FilenameUtils.getExtension(filePath);
        // Extension matching ignores case. An unsupported extension throws before the step is
        // touched, but a failed header read leaves the step already configured.
        if (fileExtension.equalsIgnoreCase(CSV)) {
            initFileDataSource(dataSourceTestStep, filePath);
            propertiesNames = setPropertiesFromCsv(filePath);
            return propertiesNames;
        }
        if (fileExtension.equalsIgnoreCase(XLS) || fileExtension.equalsIgnoreCase(XLSX)) {
            initExcelDataSource(dataSourceTestStep, filePath);
            propertiesNames = setPropertiesFromXls(filePath);
            return propertiesNames;
        }
        throw new Exception("Unsupported format");
    }

    /**
     * Same dispatch as importDataSourcePropertiesNames, without reading any property names.
     */
    public static void initDataSourceByFileExtension(WsdlDataSourceTestStep dataSourceTestStep, String filePath) throws Exception{
        String fileExtension = FilenameUtils.getExtension(filePath);
        if (fileExtension.equalsIgnoreCase(CSV)) {
            initFileDataSource(dataSourceTestStep, filePath);
        } else if (fileExtension.equalsIgnoreCase(XLS) || fileExtension.equalsIgnoreCase(XLSX)) {
            initExcelDataSource(dataSourceTestStep, filePath);
        } else {
            throw new Exception("Unsupported format");
        }
    }

}
