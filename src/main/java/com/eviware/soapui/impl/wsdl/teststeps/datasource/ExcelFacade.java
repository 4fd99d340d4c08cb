/*
 * Opens, creates and saves spreadsheet workbooks with Apache POI. Reading either loads the whole
 * workbook through WorkbookFactory or builds a row-streaming workbook over the file, using the two
 * public static sizes each time one is built. Saving takes the format from the target file's
 * extension. When the workbook's type does not match that extension, its sheets are first copied
 * value by value into a new workbook of the other format, then written out.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource;

import com.github.pjfanning.xlsx.StreamingReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class ExcelFacade {

    /**
     * Number of rows the streaming reader keeps in memory at once. This field is public and not
     * final, so a change affects every streaming reader built after it.
     */
    public static int ROW_CACHE_SIZE = 100;
    /**
     * Streaming read buffer in bytes: 4096 * 32 = 131072.
     */
    public static int BUFFER_SIZE = 4096 * 32;

    public static Workbook readWorkbookFrom(File filePath) throws IOException {
        try (FileInputStream inputStream = new FileInputStream(filePath)) {
            // The input stream is closed by the try block as soon as create returns.
            return WorkbookFactory.create(inputStream);
        }
    }

    public static Workbook getStreamingReader(File file, int sheetIndex) throws IOException {
        try (FileInputStream fileInputStream = new FileInputStream(file)) {
            Workbook streamingReader = buildWorkbook(fileInputStream);
            // Looks up the requested sheet on the newly opened workbook, but the whole workbook is
            // returned, not the sheet.
            streamingReader.getSheetAt(sheetIndex);
            return streamingReader;
        }
    }

    public static Workbook getStreamingReader(File file, String sheetName) throws IOException {
        try (FileInputStream fileInputStream = new FileInputStream(file)) {
            Workbook streamingReader = buildWorkbook(fileInputStream);
            // Same as the index overload, but the lookup is by name; the caller still gets the
            // whole workbook.
            streamingReader.getSheet(sheetName);
            return streamingReader;
        }
    }

    private static Workbook buildWorkbook(FileInputStream inputStream) {
        return StreamingReader.builder()
                .rowCacheSize(ROW_CACHE_SIZE)
                .bufferSize(BUFFER_SIZE)
                .open(inputStream);
    }

    /**
     * The extension check ignores case, so "Data.XLS" gives an HSSF (.xls) workbook, while
     * "data.xlsx", any other extension or no extension gives an XSSF (.xlsx) one.
     */
    public static Workbook makeEmptyWorkbookFor(String outFile) {
        return outFile.toLowerCase().endsWith(".xls") ? new HSSFWorkbook() : new XSSFWorkbook();
    }

    public static void writeWorkbookToFile(Workbook workbook, File file) throws IOException {
        // Takes the text after the last dot and lowercases it, so "out.XLSX" gives "xlsx". A name
        // with no dot yields the whole lowercased name, because lastIndexOf returns -1.
        String fileExtension = file.getName().substring(file.getName().lastIndexOf('.') + 1).toLowerCase();
        Workbook convertedWorkbook;
        // Conversion happens only for a type mismatch on "xlsx" or "xls". Any other extension
        // writes the workbook unchanged in its own format.
        if (fileExtension.equals("xlsx") && workbook instanceof HSSFWorkbook) {
            convertedWorkbook = new XSSFWorkbook();
            copyWorkbook(workbook, convertedWorkbook);
        } else if (fileExtension.equals("xls") && workbook instanceof XSSFWorkbook) {
            convertedWorkbook = new HSSFWorkbook();
            copyWorkbook(workbook, convertedWorkbook);
        } else {
            convertedWorkbook = workbook;
        }

        try (FileOutputStream outputStream = new FileOutputStream(file)) {
            convertedWorkbook.write(outputStream);
        }
    }

    /**
     * Copies sheets by name in source order. Rows and cells are renumbered from 0 in iteration
     * order, and POI's iterators skip rows and cells that don't exist. So gaps collapse: a row at
     * index 5 that follows row 2 becomes row 1. Only values are copied, never styles or formulas.
     */
    private static void copyWorkbook(Workbook source, Workbook target) {
        for (int i = 0; i < source.getNumberOfSheets(); i++) {
            Sheet sourceSheet = source.getSheetAt(i);
            Sheet targetSheet = target.createSheet(sourceSheet.getSheetName());

            int rowNum = 0;
            for (Row sourceRow : sourceSheet) {
                Row targetRow = targetSheet.createRow(rowNum++);

                int colNum = 0;
                for (org.apache.poi.ss.usermodel.Cell sourceCell : sourceRow) {
                    org.apache.poi.ss.usermodel.Cell targetCell = targetRow.createCell(colNum++);
                    copyCellValue(sourceCell, targetCell);
                }
            }
        }
    }

    /**
     * Numeric, string and boolean values are copied directly. Every other type (formula, blank,
     * error) goes through the fallback chain below, where the first getter that does not throw
     * supplies the value. A formula cell therefore arrives as a plain value, never as a formula.
     */
    private static void copyCellValue(org.apache.poi.ss.usermodel.Cell source, org.apache.poi.ss.usermodel.Cell target) {
        CellType cellType = source.getCellType();

        switch (cellType) {
            case NUMERIC:
                target.setCellValue(source.getNumericCellValue());
                break;
            case STRING:
                target.setCellValue(source.getStringCellValue());
                break;
            case BOOLEAN:
                target.setCellValue(source.getBooleanCellValue());
                break;
            default:
                // try as date, then as rich text, then as plain string, then as boolean, then as error
                try {
                    target.setCellValue(source.getDateCellValue());
                } catch (Exception e) {
                    try {
                        target.setCellValue(source.getRichStringCellValue());
                    } catch (Exception e1) {
                        try {
                            target.setCellValue(source.getStringCellValue());
                        } catch (Exception e2) {
                            try {
                                target.setCellValue(source.getBooleanCellValue());
                            } catch (Exception e3) {
                                target.setCellErrorValue(source.getErrorCellValue());
                            }
                        }
                    }
                }
        }
    }
}
