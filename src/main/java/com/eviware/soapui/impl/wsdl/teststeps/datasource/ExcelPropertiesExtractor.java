/*
 * Reads the row of values that starts at a given cell of a spreadsheet file. parse turns the
 * start-cell reference into a row and a column and rejects invalid results. It then picks a
 * streaming reader or an in-memory one by extension and size, loads the file with a global
 * expansion context, and returns one row from the start column onward.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource;

import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionUtils;

import java.io.File;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ExcelPropertiesExtractor {
    private File file;

    public ExcelPropertiesExtractor(File file) {
        this.file = file;
    }

    public List<String> parse(String worksheet, String startCell) throws Exception {
        int rowField = ExcelDataSource.getRow(startCell);
        int columnField = ExcelDataSource.getColumn(startCell);

        // Rejects a negative row, and rejects 65535 for either the row or the column, by throwing
        // WrongStartCellException.
        if (rowField >= 0 && rowField != 65535 && columnField != 65535) {

            // The try block closes the reader, and with it the workbook, once the row has been
            // read.
            try (ExcelReader excelReader = getExcelReader(worksheet, rowField, columnField)) {
                PropertyExpansionContext ctx = new PropertyExpansionUtils.GlobalPropertyExpansionContext();
                excelReader.load(ctx, file);
                return excelReader.nextRowValues();
            }
        } else {
            throw new WrongStartCellException();
        }
    }

    private ExcelReader getExcelReader(String worksheet, int rowField, int columnField) {
        ExcelReader excelReader;
        // large .xlsx files are streamed instead of loaded into memory
        if (StringUtils.endsWithIgnoreCase(file.getName(), ".xlsx") && file.length() >= 1048576L) {
            excelReader = new XlsxStreamReader(worksheet, false, rowField, columnField, false);
        } else {
            excelReader = new ExcelMemoryReader(worksheet, false, rowField, columnField, false);
        }
        return excelReader;
    }

    class WrongStartCellException extends Exception {
    }
}
