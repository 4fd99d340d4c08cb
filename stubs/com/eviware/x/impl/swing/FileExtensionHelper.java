package com.eviware.x.impl.swing;

import java.util.LinkedHashMap;
import java.util.Map;

import com.eviware.soapui.support.types.StringList;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * File chooser filters (description to extensions) for the spreadsheet files the program reads.
 */
public class FileExtensionHelper {
    private static final String EXCEL_NAME = "Excel Files (*.xls, *.xlsx)";
    private static final String CSV_NAME = "CSV Files (*.csv)";
    private static final String EXCEL_AND_CSV_NAME = "Excel and CSV Files (*.xls, *.xlsx, *.csv)";
    private static final String ALL_SUPPORTED_NAME = "All Supported Files";

    public static String getExcelFileFilterName() {
        return EXCEL_NAME;
    }

    public static String getCsvFileFilterName() {
        return CSV_NAME;
    }

    public static String getExcelAndCSVFileFilterName() {
        return EXCEL_AND_CSV_NAME;
    }

    public static String getAllSupportedFilesFilterName() {
        return ALL_SUPPORTED_NAME;
    }

    public static Map<String, StringList> getExcelFileFilterExtensions() {
        return filter(EXCEL_NAME, ".xls", ".xlsx");
    }

    public static Map<String, StringList> getCsvFileFilterExtensions() {
        return filter(CSV_NAME, ".csv");
    }

    // The tree spells this name with a Cyrillic capital Es.
    public static Map<String, StringList> getExcelAndСsvFileFilterExtensions() {
        return filter(EXCEL_AND_CSV_NAME, ".xls", ".xlsx", ".csv");
    }

    /**
     * One filter holding the extensions of all the given filters, first; followed by the given
     * filters themselves unless onlyCombined is true.
     */
    @SafeVarargs
    public static Map<String, StringList> buildAllSupportedFilesExtensions(String description, boolean onlyCombined,
                                                                          Map<String, StringList>... filters) {
        StringList all = new StringList();
        for (Map<String, StringList> filter : filters) {
            filter.values().forEach(all::addAll);
        }
        Map<String, StringList> result = new LinkedHashMap<>();
        result.put(description, all);
        if (!onlyCombined) {
            for (Map<String, StringList> filter : filters) {
                result.putAll(filter);
            }
        }
        return result;
    }

    private static Map<String, StringList> filter(String name, String... extensions) {
        Map<String, StringList> result = new LinkedHashMap<>();
        result.put(name, new StringList(extensions));
        return result;
    }
}
