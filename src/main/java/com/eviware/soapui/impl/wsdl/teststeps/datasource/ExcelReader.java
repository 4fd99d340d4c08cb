/*
 * Base for the worksheet readers: it holds the sheet name, the row and column cursor and two
 * flags, and turns any cell into the string the readers return. Subclasses supply loading, cursor
 * movement and formula evaluation. load runs loadFile and then evaluateFormulas in that order, so
 * evaluation always sees an opened workbook. Cells from the streaming reader are handled
 * separately from in-memory cells.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource;

import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;
import com.eviware.soapui.support.types.StringToStringMap;
import com.github.pjfanning.xlsx.impl.StreamingCell;

import java.io.File;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFDataFormatter;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DateUtil;

public abstract class ExcelReader implements AutoCloseable {
    protected String worksheet;
    protected boolean ignoreEmpty;
    protected boolean evaluateFormulas;
    /**
     * Starts at the row given to the constructor and is advanced by the subclasses. currentColumn
     * is the first column they read.
     */
    protected int currentRow;
    protected int currentColumn;

    public ExcelReader(String worksheet, boolean ignoreEmpty, int currentRow, int currentColumn, boolean evaluateFormulas) {
        this.worksheet = worksheet;
        this.ignoreEmpty = ignoreEmpty;
        this.currentRow = currentRow;
        this.currentColumn = currentColumn;
        this.evaluateFormulas = evaluateFormulas;
    }

    /**
     * A streaming cell returns its date text if it is date-formatted, otherwise its string value.
     * Any other cell is converted according to its type.
     */
    public static String getCellValueAsString(Cell xssfCell) {
        if (xssfCell instanceof StreamingCell streamingCell) {
            if (isCellDateFormatted(xssfCell)) {
                return createDateValue(xssfCell);
            } else {
                return streamingCell.getStringCellValue();
            }
        }

        // formulas are read through their cached result type
        CellType xssfCellType = xssfCell.getCellType();
        // A formula cell with a cached numeric result is handled as a number, and so on for the
        // other result types.
        if (xssfCellType == CellType.FORMULA) {
            xssfCellType = xssfCell.getCachedFormulaResultType();
        }

        if (xssfCellType == CellType.NUMERIC) {

            // numeric
            if (isCellDateFormatted(xssfCell)) {
                return createDateValue(xssfCell);
            }

            double value = xssfCell.getNumericCellValue();
            // Whole numbers drop the fraction, so 3.0 gives "3", while 2.5 stays "2.5".
            if (Math.floor(value) == value) {
                return String.valueOf((long) value);
            } else {
                return String.valueOf(value);
            }
        }

        // booleans
        else if (xssfCellType == CellType.BOOLEAN) {
            return String.valueOf(xssfCell.getBooleanCellValue());
        }

        // blank
        else if (xssfCellType == CellType.BLANK) {
            return "";
        }

        // assume String
        else {
            return xssfCell.getStringCellValue();
        }
    }

    /**
     * Any exception from the date check counts as "not a date".
     */
    private static boolean isCellDateFormatted(Cell xssfCell) {
        try {
            return DateUtil.isCellDateFormatted(xssfCell);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A non-streaming cell has its type set to numeric in the workbook itself, then it is
     * formatted using its own date format. A streaming cell's null string becomes "".
     */
    private static String createDateValue(Cell xssfCell) {
        if (xssfCell instanceof StreamingCell) {
            String value = xssfCell.getStringCellValue();
            return value != null ? value : "";
        }

        xssfCell.setCellType(CellType.NUMERIC);
        HSSFDataFormatter hssfDataFormatter = new HSSFDataFormatter();
        return hssfDataFormatter.formatCellValue(xssfCell);
    }


    abstract void prepare();

    abstract void loadFile(PropertyExpansionContext ctx, File file) throws Exception;

    abstract boolean isLoaded();

    abstract boolean isExhausted();

    abstract StringToStringMap next(List<String> properties);

    abstract List<String> nextRowValues();

    /**
     * This method is final, so every reader evaluates formulas only after its file is loaded.
     */
    public final void load(PropertyExpansionContext ctx, File file) throws Exception {
        loadFile(ctx, file);
        evaluateFormulas();
    }

    abstract void evaluateFormulas();
}
