/*
 * Reads one worksheet that is fully loaded into memory, moving the row cursor inherited from
 * ExcelReader one row or more per call. loadFile opens the workbook and picks the sheet: the
 * property-expanded worksheet name if one is set, otherwise the first sheet. It also records the
 * row count, which next and nextRowValues compare the cursor against. prepare clears the workbook
 * and sheet, so isLoaded reports false until the next load. When enabled, formula evaluation runs
 * right after loading, through the base class's load.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource;

import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.types.StringToStringMap;
import com.welvitro.ready.core.Logging;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

public class ExcelMemoryReader extends ExcelReader {
    private Workbook workbook;
    private Sheet sheet;
    /**
     * Last row index plus one. Reading stops once currentRow reaches this value.
     */
    private int numberOfRowsInSheet;

    public ExcelMemoryReader(String worksheet, boolean ignoreEmpty, int currentRow, int currentColumn, boolean evaluateFormulas) {
        super(worksheet, ignoreEmpty, currentRow, currentColumn, evaluateFormulas);
    }

    @Override
    void prepare() {
        workbook = null;
        sheet = null;
    }

    @Override
    void loadFile(PropertyExpansionContext ctx, File file) throws Exception {
        workbook = ExcelFacade.readWorkbookFrom(file);
        // Default sheet, kept when worksheet is null or empty.
        sheet = workbook.getSheetAt(0);

        if (!StringUtils.isNullOrEmpty(worksheet)) {
            String expandedWorksheet = PropertyExpander.expandProperties(ctx, worksheet);

            sheet = workbook.getSheet(expandedWorksheet);

            // A named sheet that doesn't exist fails the load, and the message shows the expanded
            // name. There is no fallback to the first sheet.
            if (sheet == null) {
                throw new Exception("Missing sheet [" + expandedWorksheet + "] in workbook [" + file.getAbsolutePath() + "]");
            }
        }

        numberOfRowsInSheet = sheet.getLastRowNum() + 1;
    }

    @Override
    boolean isLoaded() {
        if (workbook == null || sheet == null) {
            return false;
        }
        return true;
    }

    @Override
    boolean isExhausted() {
        // A reader that hasn't been loaded reports not exhausted rather than exhausted.
        if (!isLoaded()) {
            return false;
        }
        return !(currentRow < numberOfRowsInSheet);
    }

    @Override
    StringToStringMap next(List<String> properties) {
        try {
            StringToStringMap row = new StringToStringMap();
            // true while the current row has no non-empty value
            boolean hasValues = true;
            // With no properties, the call only skips one row and returns an empty map.
            if (properties == null) {
                this.currentRow++;
                return row;
            }

            // With ignoreEmpty on, rows whose values are all empty are skipped. The same map is
            // reused, but each pass overwrites every property key, so no values from a skipped row
            // remain.
            while (hasValues) {
                // Running off the sheet while skipping empty rows returns null, not the last empty
                // map.
                if (currentRow >= numberOfRowsInSheet) {
                    return null;
                }

                org.apache.poi.ss.usermodel.Row xssfRow = sheet.getRow(currentRow);
                hasValues = true;

                for (int c = 0; c < properties.size(); c++) {
                    int columnIndex = currentColumn + c;

                    // A missing row, or a column past the row's cells, gives "" for that property.
                    if ((xssfRow == null) || (columnIndex > xssfRow.getLastCellNum())) {
                        row.put(properties.get(c), "");
                    } else {
                        org.apache.poi.ss.usermodel.Cell cell = xssfRow.getCell(columnIndex);
                        String value = cell == null ? "" : ExcelReader.getCellValueAsString(cell);
                        if (hasValues) {
                            if (value.length() > 0) {
                                hasValues = false;
                            }
                        }
                        row.put(properties.get(c), value);
                    }
                }

                currentRow++;

                // The loop stops after a row that has a value, or after any single row when
                // ignoreEmpty is off.
                if (!hasValues || !ignoreEmpty) {
                    break;
                }
            }

            return row;
        } catch (Exception e) {
            Logging.logError(e);
        }
        return null;
    }

    @Override
    List<String> nextRowValues() {
        if (currentRow >= numberOfRowsInSheet) {
            return null;
        }

        List<String> row = new ArrayList<>();

        org.apache.poi.ss.usermodel.Row xssfRow = sheet.getRow(currentRow);

        // A missing physical row is returned as an empty row and reading moves on.
        if (xssfRow == null) {
            currentRow++;
            return row;
        }

        // getLastCellNum is one past the last cell index. For cells A to D it returns 4, so with
        // currentColumn 1 this reads columns 1, 2 and 3.
        for (int c = currentColumn; c < xssfRow.getLastCellNum(); c++) {
            if (c > xssfRow.getLastCellNum()) {
                break;
            }

            org.apache.poi.ss.usermodel.Cell cell = xssfRow.getCell(c);
            // Null cells are read as "", so the values keep their columns.
            row.add(cell != null ? getCellValueAsString(cell) : "");
        }
        currentRow++;
        return row;
    }

    public void close() throws Exception {
        if (workbook != null) {
            workbook.close();
        }
    }

    /**
     * evaluateAll recalculates every formula and refreshes the cached results that
     * getCellValueAsString reads. It needs a loaded workbook, which load provides by calling it
     * after loadFile.
     */
    void evaluateFormulas() {
        if (evaluateFormulas) {
            workbook.getCreationHelper().createFormulaEvaluator().evaluateAll();
        }
    }
}
