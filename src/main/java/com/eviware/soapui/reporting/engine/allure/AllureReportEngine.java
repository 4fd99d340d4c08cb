/*
 * Turns the Allure sub-reports of a model item report into generatable reports, and writes output
 * by copying a collector's data directory to a folder. getGeneratableReports asks isEnabled, which
 * reads an application-wide setting, then wraps each AllureSubReport's collector in a
 * GeneratableAllureReport. createReport is a separate static step that finds the output folder,
 * asking the user when none is given, and then does the copy.
 */
package com.eviware.soapui.reporting.engine.allure;

import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.report.allure.AllureReportCollector;
import com.eviware.soapui.reporting.GeneratableReport;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.ReportEngine;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.core.ApplicationEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class AllureReportEngine implements ReportEngine {
    private static final String DIALOG_TITLE = "Allure Report Output Directory";

    @Override
    public Collection<? extends GeneratableReport> getGeneratableReports(ModelItemReport report) {
        List<GeneratableAllureReport> result = new ArrayList<>();

        // When the setting is off, the empty list is returned, so no Allure entries are offered.
        if (isEnabled()) {
            Collection<AllureSubReport> reports = report.getSubReportsByType(AllureSubReport.class);
            for (AllureSubReport subReport : reports) {
                result.add(new GeneratableAllureReport(subReport.getAllureCollector()));
            }

            return result;
        }

        return result;
    }

    @Override
    public boolean isEnabled() {
        Settings settings = ApplicationEnvironment.getSettings();
        // A missing setting counts as enabled, since the default parses to true.
        return settings.getBoolean("Enable Allure Reports",
                Boolean.parseBoolean("true"));
    }

    @Override
    public boolean isReportSupported(String reportName) {
        String allureReportName = "Allure Report";
        return allureReportName.equalsIgnoreCase(reportName);
    }

    public static String createReport(String reportDir, AllureReportCollector collector) throws Exception {
        if (StringUtils.isNullOrEmpty(reportDir)) {
            // With no folder given, a directory dialog opens at the working directory; cancelling
            // returns null and nothing is copied.
            File out = UISupport.getFileDialogs().saveAsDirectory(null, DIALOG_TITLE, new File("."));
            if (out == null) {
                return null;
            }

            reportDir = out.getAbsolutePath();
        }

        if (StringUtils.isNullOrEmpty(reportDir)) {
            reportDir = "allure-results";
        }

        // The whole collector data directory is copied into reportDir, where existing files with
        // the same names may be replaced, and that folder path is returned.
        FileUtils.copyDirectory(new File(collector.getAllureDataDirectory()), new File(reportDir));

        return reportDir;
    }
}
