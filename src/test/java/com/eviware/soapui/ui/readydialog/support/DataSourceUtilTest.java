/*
 * Writes a CSV whose header row, name,,city, has an empty middle cell, followed by one data row,
 * Ada,x,Oslo. Properties are added to a data source step from that header, and then the row's
 * values are exported into them. name must receive Ada and city must receive Oslo from the third
 * column, not x from the blank second one.
 */
package com.eviware.soapui.ui.readydialog.support;

import com.eviware.soapui.Program;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSourceTestStep;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.file.Files;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** The add-data dialogs name a data source's properties after the header of the chosen file and read its rows into them. */
class DataSourceUtilTest {
    @BeforeAll
    static void start() throws Exception {
        Program.start();
    }

    @Test
    void aBlankHeaderCellLeavesTheLaterNamesOnTheirColumns(@TempDir File dir) throws Exception {
        File csv = new File(dir, "people.csv");
        Files.writeString(csv.toPath(), "name,,city\nAda,x,Oslo\n");
        WsdlTestCase testCase = Program.newProject("People").addNewTestSuite("Suite").addNewTestCase("Each person");
        WsdlDataSourceTestStep dataSource = (WsdlDataSourceTestStep) testCase.addTestStep("datasource", "People file");

        // The property names come from the header of the file at that path. The properties must be
        // added before the row's values can be exported into them.
        dataSource.addProperties(DataSourceUtil.importDataSourcePropertiesNames(dataSource, csv.getPath()));
        DataSourceUtil.exportPropertiesValues(dataSource);

        assertEquals("Ada", dataSource.getPropertyValue("name"));
        assertEquals("Oslo", dataSource.getPropertyValue("city"));
    }
}
