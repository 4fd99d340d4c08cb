package com.eviware.soapui.report;

import java.util.HashMap;
import java.util.Map;

/**
 * The JUnit-style reports of the test case that was run on its own, shared by the panels that
 * run it and the report engine.
 */
public class JUnitReportHolder {
    /**
     * One shared instance, created when the class loads.
     */
    private static final JUnitReportHolder instance = new JUnitReportHolder();
    private final Map<String, JUnitReport> reports = new HashMap<>();

    public static JUnitReportHolder getInstance() {
        return instance;
    }

    /** The held reports, or null when it holds none. */
    public Map<String, JUnitReport> getReports() {
        // Callers check for null, not for empty. When reports are held, the live map is returned.
        return reports.isEmpty() ? null : reports;
    }

    public void clear() {
        reports.clear();
    }
}
